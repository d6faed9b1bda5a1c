/*
 * Serializable hospital department that holds its sub-departments as a List of ChildDepartment.
 * The list is kept by reference, so changes a caller makes to it after setChildDepts, or through
 * getChildDepts, show up here.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

public class Department implements Serializable{

	private int id;
	private String deptName; // 科室名称
	private int hospitalId;
	private boolean deptGroup;
	/**
	 * Null until setChildDepts is called.
	 */
	private List<ChildDepartment> childDepts;

	public List<ChildDepartment> getChildDepts() {
		return childDepts;
	}

	public int getHospitalId() {
		return hospitalId;
	}
	public int getId() {
		return id;
	}
	public String getDeptName() {
		return deptName;
	}
	public boolean isDeptGroup() {
		return deptGroup;
	}
	public void setChildDepts(List<ChildDepartment> childDepts) {
		this.childDepts = childDepts;
	}
	public void setDeptGroup(boolean deptGroup) {
		this.deptGroup = deptGroup;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}
	public void setId(int id) {
		this.id = id;
	}
}
