/*
 * Holds one saved reply text linked to a doctor by doctorId, with its own id and a long
 * createTime. Fields are set and read as given, and nothing here checks that content is non-empty.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class ReplyTemplate implements Serializable {
	private String content;
	private long createTime;
	private int doctorId;
	private int id;

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public int getId() {
		return id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public void setId(int id) {
		this.id = id;
	}
}
