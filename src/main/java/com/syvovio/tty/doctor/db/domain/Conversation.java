/*
 * Maps one row of the ORMLite table hx_conversation, tying a chat partner's name to a conversation
 * id, a message id and that message's time.
 */
package com.syvovio.tty.doctor.db.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The three uniqueCombo columns form one composite unique constraint, so rows may share a
 * conversation id but the database rejects a second row repeating all three values. Every data
 * column is non-null, so an insert with a null string fails.
 */
@DatabaseTable(tableName="hx_conversation")
public class Conversation {

	/** 对话标识 */
	@DatabaseField(generatedId=true)
	private int id;
	/** hx_name,与谁对话 */
	@DatabaseField(canBeNull=false,columnName="hx_name")
	private String hxName;
	/** conversaction_id,会话Id */
	@DatabaseField(canBeNull=false,columnName="conversaction_id",uniqueCombo=true)
	private String conversactionId;
	/** hx_msg_id,消息Id */
	@DatabaseField(canBeNull=false,columnName="hx_msg_id",uniqueCombo=true)
	private String hxMsgId;
	/** 时间 */
	@DatabaseField(canBeNull=false,columnName="hx_msg_createTime",uniqueCombo=true)
	private long createTime;
	

	/**
	 * ORMLite builds rows through this no-argument constructor and then fills the fields; id stays
	 * 0 until the database assigns it on create.
	 */
	public Conversation() {
		super();
	}
    
	public Conversation(String hxName,String conversactionId,String hxMsgId,long createTime) {
		super();
		this.hxName = hxName;
		this.conversactionId = conversactionId;
		this.hxMsgId = hxMsgId;
		this.createTime = createTime;
	}

	public String getConversactionId() {
		return conversactionId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getHxMsgId() {
		return hxMsgId;
	}

	public String getHxName() {
		return hxName;
	}

	public int getId() {
		return id;
	}

	public void setConversactionId(String conversactionId) {
		this.conversactionId = conversactionId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setHxMsgId(String hxMsgId) {
		this.hxMsgId = hxMsgId;
	}

	public void setHxName(String hxName) {
		this.hxName = hxName;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Omits hxName and createTime.
		return "Conversation [id=" + id + ", conversactionId="
				+ conversactionId + ", hxMsgId=" + hxMsgId + "]";
	}
}
