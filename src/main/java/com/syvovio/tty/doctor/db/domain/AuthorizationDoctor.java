/*
 * Serializable holder for one doctor entry, with its id, rank, name, portrait, assignId, sequence,
 * bagId and isAssign. It carries no logic beyond its accessors.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class AuthorizationDoctor implements Serializable {
	private int doctorId;
	private String rank;
	private String name;
	private String portrait;
	private int assignId;
	private int sequence;
	private int bagId;
	/**
	 * Stored as an int, not a boolean, so callers compare it with numbers.
	 */
	private int isAssign;

	public int getAssignId() {
		return assignId;
	}

	public int getBagId() {
		return bagId;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public int getIsAssign() {
		return isAssign;
	}

	public String getName() {
		return name;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getRank() {
		return rank;
	}

	public int getSequence() {
		return sequence;
	}

	public void setAssignId(int assignId) {
		this.assignId = assignId;
	}

	public void setBagId(int bagId) {
		this.bagId = bagId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public void setIsAssign(int isAssign) {
		this.isAssign = isAssign;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

}
