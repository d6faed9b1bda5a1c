/*
 * Serializable holder for a user's verification data: the identity type, real name, result,
 * certificate number, certificate status, three photo references, average score and two flags. It
 * is filled and read only through its getters and setters, and the class checks nothing.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 用户认证状态
 * 
 */
public class AuthState implements Serializable {
	/**
	 * 认证身份
	 */
	private String identity;
	/**
	 * 真实姓名
	 */
	private String name;
	/**
	 * 认证结果
	 */
	private String authStatus;
	/**
	 * 专业资格证书编号
	 */
	private String zgzh;
	/**
	 * 专业证书注册状态
	 */
	private int zgStatus;
	/**
	 * 专业证书照片
	 */
	private String zgzhImage;
	/**
	 * 身份证照片
	 */
	private String idcardImage;
	/**
	 * 手持身份照
	 */
	private String personIdcardImage;
	
	/**
	 * 平均分数
	 */
	private float avgScore;
	
	/**
	 * A boolean field, read through isTwzx rather than getTwzx.
	 */
	private boolean twzx;
	
	/**
	 * A boolean field, read through isDhzx.
	 */
	private boolean dhzx;

	/**
	 * Unlike idcardImage and the other plain photo fields, the three Http variants start as an
	 * empty string and not null. Code that reads them can test for emptiness before any setter
	 * runs.
	 */
	private String idcardImageHttp = "";
	private String personIdcardImageHttp = "";
	private String zgzhImageHttp = "";

	public String getAuthStatus() {
		return authStatus;
	}

	public float getAvgScore() {
		return avgScore;
	}

	public String getIdcardImage() {
		return idcardImage;
	}

	public String getIdcardImageHttp() {
		return idcardImageHttp;
	}

	public String getIdentity() {
		return identity;
	}

	public String getName() {
		return name;
	}

	public String getPersonIdcardImage() {
		return personIdcardImage;
	}

	public String getPersonIdcardImageHttp() {
		return personIdcardImageHttp;
	}

	public int getZgStatus() {
		return zgStatus;
	}

	public String getZgzh() {
		return zgzh;
	}

	public String getZgzhImage() {
		return zgzhImage;
	}

	public String getZgzhImageHttp() {
		return zgzhImageHttp;
	}

	public boolean isDhzx() {
		return dhzx;
	}

	public boolean isTwzx() {
		return twzx;
	}

	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}

	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}

	public void setDhzx(boolean dhzx) {
		this.dhzx = dhzx;
	}

	public void setIdcardImage(String idcardImage) {
		this.idcardImage = idcardImage;
	}

	public void setIdcardImageHttp(String idcardImageHttp) {
		this.idcardImageHttp = idcardImageHttp;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPersonIdcardImage(String personIdcardImage) {
		this.personIdcardImage = personIdcardImage;
	}

	public void setPersonIdcardImageHttp(String personIdcardImageHttp) {
		this.personIdcardImageHttp = personIdcardImageHttp;
	}

	public void setTwzx(boolean twzx) {
		this.twzx = twzx;
	}

	public void setZgStatus(int zgStatus) {
		this.zgStatus = zgStatus;
	}

	public void setZgzh(String zgzh) {
		this.zgzh = zgzh;
	}

	public void setZgzhImage(String zgzhImage) {
		this.zgzhImage = zgzhImage;
	}

	public void setZgzhImageHttp(String zgzhImageHttp) {
		this.zgzhImageHttp = zgzhImageHttp;
	}

}
