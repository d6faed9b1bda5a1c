/*
 * Serializable aggregate of a user's basic profile: name, gender, age, id, seven history sections
 * and one PhysicalInfo block. It only stores references through its accessors and copies nothing.
 * A section that was never set stays null, so callers must check it before use.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class BaseInfo implements Serializable {
	private String userName;
	private String userGender;
	/**
	 * Age is kept as a String, like name and gender, so numeric checks are left to callers.
	 */
	private String userAge;
	
	private int userId;
	
	/**
	 * All seven history sections, from marriageAndFertility to personDisease, share the
	 * MarriageAndFertility type. Only the field tells them apart.
	 */
	private MarriageAndFertility marriageAndFertility;
	private MarriageAndFertility operation;
	private MarriageAndFertility habits;
	private MarriageAndFertility familyDisease;
	private MarriageAndFertility foodAllergy;
	private MarriageAndFertility drugAllergy;
	private MarriageAndFertility personDisease;
	
	/**
	 * Body measurements use a separate PhysicalInfo type, not MarriageAndFertility.
	 */
	private PhysicalInfo bodyInfo;
	
	public PhysicalInfo getBodyInfo() {
		return bodyInfo;
	}
	public MarriageAndFertility getDrugAllergy() {
		return drugAllergy;
	}
	public MarriageAndFertility getFamilyDisease() {
		return familyDisease;
	}
	public MarriageAndFertility getFoodAllergy() {
		return foodAllergy;
	}
	public MarriageAndFertility getHabits() {
		return habits;
	}
	public MarriageAndFertility getMarriageAndFertility() {
		return marriageAndFertility;
	}
	public MarriageAndFertility getOperation() {
		return operation;
	}
	public MarriageAndFertility getPersonDisease() {
		return personDisease;
	}
	public String getUserAge() {
		return userAge;
	}
	public String getUserGender() {
		return userGender;
	}
	public int getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setBodyInfo(PhysicalInfo bodyInfo) {
		this.bodyInfo = bodyInfo;
	}
	public void setDrugAllergy(MarriageAndFertility drugAllergy) {
		this.drugAllergy = drugAllergy;
	}
	public void setFamilyDisease(MarriageAndFertility familyDisease) {
		this.familyDisease = familyDisease;
	}
	public void setFoodAllergy(MarriageAndFertility foodAllergy) {
		this.foodAllergy = foodAllergy;
	}
	public void setHabits(MarriageAndFertility habits) {
		this.habits = habits;
	}
	public void setMarriageAndFertility(MarriageAndFertility marriageAndFertility) {
		this.marriageAndFertility = marriageAndFertility;
	}
	public void setOperation(MarriageAndFertility operation) {
		this.operation = operation;
	}
	public void setPersonDisease(MarriageAndFertility personDisease) {
		this.personDisease = personDisease;
	}
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}
	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
