package com.syvovio.tty.doctor.db.domain;

/**
 * 对应服务器返回的用户聊天的内容。
 */
public class WarningDetail {

	/**
	 * This is a plain holder with no checks, and setters keep any value as given. Codes outside
	 * the ranges listed below are stored unchanged. Strings start at null and numbers at 0.
	 */
	private int id;

	/** 对应recordId, 监护对象相关信息的id */
	private int recordId;

	private String msgId;

	/** 用户发送来的消息 */
	private String chatMsg;

	/** 用户发送消息类型(0:文本，1：图片，2：音频) */
	private String chatType;

	/** 消息标识(0：接收到的消息， 1：发送出去的消息) */
	private String chatDirection;

	/** 创建时间，即服务已经接受消息的时间 */
	private long createTime;

	/** 语音时长 */
	private int voiceDuration;

	/** 语音文件大小 */
	private String voiceFileSize;

	/** 语音url地址 */
	private String voiceUrl;

	/** 状态，(0:未处理，1：已处理) */
	private int status;

	/** 同步标记 */
	private int syncFlag;

	/**
	 * Get方法
	 * 
	 * @return 警告详情的ID
	 */
	public int getId() {
		return id;
	}

	/**
	 * Get方法
	 * 
	 * @return 聊天消息标识 0：接受 1：发送
	 */
	public String getChatDirection() {
		return chatDirection;
	}

	/**
	 * Get方法
	 * 
	 * @return 聊天消息
	 */
	public String getChatMsg() {
		return chatMsg;
	}

	/**
	 * Get方法
	 * 
	 * @return 聊天消息类型 0：文本，1：图片，2：音频
	 */
	public String getChatType() {
		return chatType;
	}

	/**
	 * Get方法
	 * 
	 * @return 创建时间
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Get方法
	 * 
	 * @return 警告消息的ID
	 */
	public String getMsgId() {
		return msgId;
	}

	/**
	 * Get方法
	 * 
	 * @return 对用警报ID
	 */
	public int getRecordId() {
		return recordId;
	}

	/**
	 * Get方法
	 * 
	 * @return 当前报警信息详情状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Get方法
	 * 
	 * @return 同步标记
	 */
	public int getSyncFlag() {
		return syncFlag;
	}

	/**
	 * Get方法
	 * 
	 * @return 语音消息时长
	 */
	public int getVoiceDuration() {
		return voiceDuration;
	}

	/**
	 * Get方法
	 * 
	 * @return 语音消息文件大小
	 */
	public String getVoiceFileSize() {
		return voiceFileSize;
	}

	/**
	 * Get方法
	 * 
	 * @return 语音消息url。
	 */
	public String getVoiceUrl() {
		return voiceUrl;
	}

	/**
	 * Set方法
	 * 
	 * @param chatDirection
	 *            消息方向 0：接受 1：发送
	 */
	public void setChatDirection(String chatDirection) {
		this.chatDirection = chatDirection;
	}

	/**
	 * Set方法
	 * 
	 * @param chatMsg
	 *            聊天消息
	 */
	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}

	/**
	 * Set方法
	 * 
	 * @param chatType
	 *            聊天类型 0：文本，1：图片，2：音频
	 */
	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	/**
	 * Set方法
	 * 
	 * @param createTime
	 *            创建时间
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * Set方法
	 * 
	 * @param id
	 *            警报详情ID
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Set方法
	 * 
	 * @param msgId
	 *            警报消息ID
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * Set方法
	 * 
	 * @param recordId
	 *            警报ID
	 */
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	/**
	 * Set方法
	 * 
	 * @param status
	 *            信息状态 0：未处理，1：已处理
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Set方法
	 * 
	 * @param syncFlag
	 *            同步标志
	 */
	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	/**
	 * Set方法
	 * 
	 * @param voiceDuration
	 *            语音信息时长
	 */
	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	/**
	 * Set方法
	 * 
	 * @param voiceFileSize
	 *            语音信息文件大小
	 */
	public void setVoiceFileSize(String voiceFileSize) {
		this.voiceFileSize = voiceFileSize;
	}

	/**
	 * Set方法
	 * 
	 * @param voiceUrl
	 *            语音信息地址
	 */
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

}
