/*
 * Carries one doctor's profile as plain fields with getters and setters, with no logic, validation
 * or defaults beyond Java's zero and null. The prices differ in type: ghPrice is a float and can
 * hold fractions, while twzxPrice and dhzxPrice are ints. Code that totals or compares these
 * prices must therefore convert between float and int. Flag and status values are plain ints whose
 * meaning is not fixed here.
 */
package com.syvovio.tty.doctor.db.domain;

public class DoctorInfo {
	private int id;
	private String name;
	private String hospital;
	private String rank;
	private float ghPrice;
	/**
	 * Stored as a string exactly as given; not parsed or checked here.
	 */
	private String portraitUrl;
	private String consultPeroid;
	/**
	 * Each flag and its matching price are independent fields; nothing here clears or checks a
	 * price when a flag changes.
	 */
	private int twzxFlag;
	private int twzxPrice;
	private int reservation;
	/**
	 * Holds whole numbers only, so any fractional average must be rounded before it is set.
	 */
	private int avgScore;
	private int hospitalId;
	private int dhzxFlag;
	private int dhzxPrice;
	private String department;
	private String skills;
	private String intro;

	/**
	 * Three separate int states with no shared rule here; setting one leaves the others unchanged.
	 */
	private int zgStatus;
	private int status;
	private int reception;

	public int getAvgScore() {
		return avgScore;
	}

	public String getConsultPeroid() {
		return consultPeroid;
	}

	public String getDepartment() {
		return department;
	}

	public int getDhzxFlag() {
		return dhzxFlag;
	}

	public int getDhzxPrice() {
		return dhzxPrice;
	}

	public float getGhPrice() {
		return ghPrice;
	}

	public String getHospital() {
		return hospital;
	}

	public int getHospitalId() {
		return hospitalId;
	}

	public int getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public String getName() {
		return name;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public String getRank() {
		return rank;
	}

	public int getReception() {
		return reception;
	}

	public int getReservation() {
		return reservation;
	}

	public String getSkills() {
		return skills;
	}

	public int getStatus() {
		return status;
	}

	public int getTwzxFlag() {
		return twzxFlag;
	}

	public int getTwzxPrice() {
		return twzxPrice;
	}

	public int getZgStatus() {
		return zgStatus;
	}

	public void setAvgScore(int avgScore) {
		this.avgScore = avgScore;
	}

	public void setConsultPeroid(String consultPeroid) {
		this.consultPeroid = consultPeroid;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setDhzxFlag(int dhzxFlag) {
		this.dhzxFlag = dhzxFlag;
	}

	public void setDhzxPrice(int dhzxPrice) {
		this.dhzxPrice = dhzxPrice;
	}

	public void setGhPrice(float ghPrice) {
		this.ghPrice = ghPrice;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setReception(int reception) {
		this.reception = reception;
	}

	public void setReservation(int reservation) {
		this.reservation = reservation;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTwzxFlag(int twzxFlag) {
		this.twzxFlag = twzxFlag;
	}

	public void setTwzxPrice(int twzxPrice) {
		this.twzxPrice = twzxPrice;
	}

	public void setZgStatus(int zgStatus) {
		this.zgStatus = zgStatus;
	}
}
