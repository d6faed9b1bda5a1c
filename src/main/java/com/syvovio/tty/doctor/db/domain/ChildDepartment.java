/*
 * Plain Serializable holder for one sub-department of a hospital, with getters and setters only;
 * parentId and deptGroup are stored as given, and nothing here checks them or links them to
 * another department object.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class ChildDepartment implements Serializable{

	private int id;
	private String deptNum; // 科室编号
	private String deptName; // 科室名称
	private String deptIntro; // 科室介绍
	private int hospitalId; // 所属医院ID
	/**
	 * A bare int, so a parent that was never set reads as 0 rather than null.
	 */
	private int parentId;
	/**
	 * Stays false until setDeptGroup is called.
	 */
	private boolean deptGroup;

	public int getHospitalId() {
		return hospitalId;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getDeptIntro() {
		return deptIntro;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDeptNum() {
		return deptNum;
	}

	public boolean isDeptGroup() {
		return deptGroup;
	}

	public void setDeptGroup(boolean deptGroup) {
		this.deptGroup = deptGroup;
	}
	
	public void setDeptIntro(String deptIntro) {
		this.deptIntro = deptIntro;
	}
	
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	
	public void setDeptNum(String deptNum) {
		this.deptNum = deptNum;
	}
	
	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

}
