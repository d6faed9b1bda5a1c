/*
 * Holds one chat message (text, image paths or a voice clip with its duration) and carries it
 * between Android components as a Parcelable. The private Parcel constructor is reached through
 * CREATOR and reads the fields in exactly the order writeToParcel writes them: four ints, one
 * long, then six strings. A field added on one side must be added at the same position on the
 * other, or every later value lands in the wrong field.
 */
package com.syvovio.tty.doctor.db.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMsgEntity implements Parcelable{
	
	private int id;
	private int recordId; //会话ID
	/** 0:自己发送；1:对方发送*/
	private int chatDirection;
	private int voiceDuration; //语音时长
	private long createTime; 
	private String chatMsg;
	private String chatType;
	//语音下载路径地址
	private String voiceUrl;
	//原图路径地址
	private String sourceImage;
	//缩略图路径地址
	private String smallImage;
	//消息ID
	private String msgId;
	
	/**
	 * Leaves every int and createTime at 0 and every string null; callers fill the message in
	 * through the setters.
	 */
	public ChatMsgEntity() {
	}
	
	/**
	 * Mirrors writeToParcel step for step; a string written as null comes back as null from
	 * readString, so unset paths survive the round trip.
	 */
	private ChatMsgEntity(Parcel in){
		id = in.readInt();
		recordId = in.readInt();
		chatDirection = in.readInt();
		voiceDuration = in.readInt();
		createTime = in.readLong();
		chatMsg = in.readString();
		chatType = in.readString();
		voiceUrl = in.readString();
		sourceImage = in.readString();
		smallImage = in.readString();
		msgId = in.readString();
	}
	
	/**
	 * Android's Parcel machinery looks up this public static CREATOR field by name to rebuild
	 * single messages and arrays of them.
	 */
	public static final Parcelable.Creator<ChatMsgEntity> CREATOR = new Parcelable.Creator<ChatMsgEntity>() {
		
		@Override
		public ChatMsgEntity[] newArray(int size) {
			return new ChatMsgEntity[size];
		}
		
		@Override
		public ChatMsgEntity createFromParcel(Parcel source) {
			return new ChatMsgEntity(source);
		}
	};
	
	/** 0:自己发送；1:对方发送 */
	public  int getChatDirection() {
		return chatDirection;
	}

	public String getChatMsg() {
		return chatMsg;
	}

	public String getChatType() {
		return chatType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public String getMsgId() {
		return msgId;
	}

	public int getRecordId() {
		return recordId;
	}
	
	public String getSmallImage() {
		return smallImage;
	}
	
	public String getSourceImage() {
		return sourceImage;
	}
	
	public int getVoiceDuration() {
		return voiceDuration;
	}
	
	public String getVoiceUrl() {
		return voiceUrl;
	}
	
	/** 0:自己发送；1:对方发送 */
	public void setChatDirection(int chatDirection) {
		this.chatDirection = chatDirection;
	}

	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	
	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}
	
	public void setSourceImage(String sourceImage) {
		this.sourceImage = sourceImage;
	}
	
	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
	
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	@Override
	public String toString() {
		// Leaves out voiceDuration, voiceUrl and both image paths.
		return "ChatMsgEntity [id=" + id + ", chatMsg=" + chatMsg
				+ ", chatType=" + chatType + ", recordId=" + recordId
				+ ", createTime=" + createTime + ", chatDirection="
				+ chatDirection + " msgId =" + msgId + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(recordId);
		dest.writeInt(chatDirection);
		dest.writeInt(voiceDuration);
		dest.writeLong(createTime);
		dest.writeString(chatMsg);
		dest.writeString(chatType);
		dest.writeString(voiceUrl);
		dest.writeString(sourceImage);
		dest.writeString(smallImage);
		dest.writeString(msgId);
	}
}
