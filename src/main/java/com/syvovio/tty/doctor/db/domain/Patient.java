/*
 * Holds one patient entry together with chat data: the patient's id and name, a portrait, a
 * doctorId, and the latest chat type, message and active time. activeTime is a long timestamp, and
 * nothing here orders patients by it. Every field is set and read as given, with no checks.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class Patient implements Serializable {
	private long activeTime;
	private String chatMsg;
	private String chatType;
	private int doctorId;
	private int id;
	private String name;
	private String portrait;

	public long getActiveTime() {
		return activeTime;
	}

	public String getChatMsg() {
		return chatMsg;
	}

	public String getChatType() {
		return chatType;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setActiveTime(long activeTime) {
		this.activeTime = activeTime;
	}

	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	/**
	 * Prints every field, including the chat message text; because it builds the string by
	 * concatenation, null fields appear as "null" rather than causing an exception.
	 */
	@Override
	public String toString() {
		return "Patient [id=" + id + ", name=" + name + ", chatType="
				+ chatType + ", chatMsg=" + chatMsg + ", activeTime="
				+ activeTime + ", doctorId=" + doctorId + ", portrait="
				+ portrait + "]";
	}

}
