/*
 * Serializable record of the signed-in user's profile, account credentials, bank details and
 * status, filled and read through plain getters and setters. UserCache stores one instance and
 * reads its id, name and status, treating an id of -1 as not signed in. No method validates or
 * converts values; each setter stores its argument unchanged.
 */
package com.syvovio.tty.doctor.cache;

import java.io.Serializable;

public class User implements Serializable {

	/**
	 * Defaults to -1, which UserCache.isAuthed and getUserId both read as no authenticated user.
	 */
	private int id = -1;
	private String mobile;
	private String login;
	private long createTime;
	private String twAccount;
	private String twPwd;
	private int avgScore;
	private String portrait;
	private String career;
	private String bloodType;
	private String name;
	private int bank;
	private String bankCardholder;
	private String bankCardNo;
	private String bankName;
	/**
	 * Read and written through UserCache's doctor-status accessors, which return 0 when no user is
	 * cached.
	 */
	private int status;
	

	public int getAvgScore() {
		return avgScore;
	}

	public int getBank() {
		return bank;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public String getBankCardholder() {
		return bankCardholder;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBloodType() {
		return bloodType;
	}

	public String getCareer() {
		return career;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public String getLogin() {
		return login;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getPortrait() {
		return portrait;
	}

	public int getStatus() {
		return status;
	}

	public String getTwAccount() {
		return twAccount;
	}

	public String getTwPwd() {
		return twPwd;
	}

	public void setAvgScore(int avgScore) {
		this.avgScore = avgScore;
	}

	public void setBank(int bank) {
		this.bank = bank;
	}

	public void setBankCardNo(String bankCardno) {
		this.bankCardNo = bankCardno;
	}

	public void setBankCardholder(String bankCardholder) {
		this.bankCardholder = bankCardholder;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTwAccount(String twAccount) {
		this.twAccount = twAccount;
	}

	public void setTwPwd(String twPwd) {
		this.twPwd = twPwd;
	}

	/**
	 * Writes every field as name=value pairs in declaration order inside "User [...]".
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", mobile=" + mobile + ", login=" + login
				+ ", createTime=" + createTime + ", twAccount=" + twAccount
				+ ", twPwd=" + twPwd + ", avgScore=" + avgScore + ", portrait="
				+ portrait + ", career=" + career + ", bloodType=" + bloodType
				+ ", name=" + name + ", bank=" + bank + ", bankCardholder="
				+ bankCardholder + ", bankCardNo=" + bankCardNo + ", bankName="
				+ bankName + ", status=" + status + "]";
	}

}
