/*
 * Describes one medicine bag, linked to a doctor by doctorId, with its own id, a name, an image
 * and two counts, all as plain fields.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class MedicBag implements Serializable {
	/**
	 * The two int counts are independent; nothing here relates them to each other or keeps them
	 * non-negative.
	 */
	private int assignNumber;
	private int doctorId;
	private int medicBagId;
	/**
	 * Image reference kept as a string; not parsed or checked here.
	 */
	private String medicBagImage;
	private String medicBagName;
	private int privateNumber;

	public int getAssignNumber() {
		return assignNumber;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public int getMedicBagId() {
		return medicBagId;
	}

	public String getMedicBagImage() {
		return medicBagImage;
	}

	public String getMedicBagName() {
		return medicBagName;
	}

	public int getPrivateNumber() {
		return privateNumber;
	}

	public void setAssignNumber(int assignNumber) {
		this.assignNumber = assignNumber;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public void setMedicBagId(int medicBagId) {
		this.medicBagId = medicBagId;
	}

	public void setMedicBagImage(String medicBagImage) {
		this.medicBagImage = medicBagImage;
	}

	public void setMedicBagName(String medicBagName) {
		this.medicBagName = medicBagName;
	}

	public void setPrivateNumber(int privateNumber) {
		this.privateNumber = privateNumber;
	}

}
