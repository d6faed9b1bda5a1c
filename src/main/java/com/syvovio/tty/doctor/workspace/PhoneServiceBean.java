/*
 * Serializable data holder for one call record, with plain getters and setters and no logic.
 */
package com.syvovio.tty.doctor.workspace;

import java.io.Serializable;

/**
 * 电话咨询记录中的一条通话记录
 */
public class PhoneServiceBean implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape; changing the
	 * fields makes instances serialized earlier unreadable.
	 */
	private int id;
	// -1 未联通，0 已联通，1 业务忽略，2 已通知，3 随访未接通
	private int status;
	private long createTime;
	// 通话时长（秒）
	private Integer voiceDuration;
	private String voiceFileSize;
	// 通话录音地址
	private String voiceUrl;

	public int getId() {
		return id;
	}
	public int getStatus() {
		return status;
	}
	public long getCreateTime() {
		return createTime;
	}
	/**
	 * Unlike the int fields, this is null when no duration has been set.
	 */
	public Integer getVoiceDuration() {
		return voiceDuration;
	}
	public String getVoiceFileSize() {
		return voiceFileSize;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setVoiceDuration(Integer voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
	public void setVoiceFileSize(String voiceFileSize) {
		this.voiceFileSize = voiceFileSize;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
}
