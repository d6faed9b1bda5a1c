/*
 * Describes one hospital and its departments as plain fields with accessors.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

public class Hospital implements Serializable {
	private int id;
	private String level;
	private String name;
	private String logo;
	private boolean needPatientCard;

	/**
	 * Null until set; it is stored and returned by reference, so edits made through either side
	 * are shared. needPatientCard reads false unless set.
	 */
	private List<Department> depts;

	public List<Department> getDepts() {
		return depts;
	}

	public int getId() {
		return id;
	}

	public String getLevel() {
		return level;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public boolean isNeedPatientCard() {
		return needPatientCard;
	}

	public void setDepts(List<Department> depts) {
		this.depts = depts;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedPatientCard(boolean needPatientCard) {
		this.needPatientCard = needPatientCard;
	}

}
