/*
 * Serializable record of one city, identified by its code and tied to a parent only through
 * parentCode, a string that nothing here resolves to another City.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class City implements Serializable{

	private String cityCode;
	private String cityName;
	private String parentCode;
	/**
	 * 城市Code
	 * 
	 * @return
	 */
	public String getCityCode() {
		return cityCode;
	}
	/**
	 * 城市名称
	 * 
	 * @return
	 */
	public String getCityName() {
		return cityName;
	}
	/**
	 * 父城市Code
	 * 
	 * @return
	 */
	public String getParentCode() {
		return parentCode;
	}
	/**
	 * 城市Code
	 * 
	 * @param cityCode
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	/**
	 * 城市名称
	 * 
	 * @param cityName
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	/**
	 * 父城市Code
	 * 
	 * @param parentCode
	 */
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	@Override
	public String toString() {
		// Prints all three fields; any field never set appears as the text null.
		return "City [cityCode=" + cityCode + ", cityName=" + cityName
				+ ", parentCode=" + parentCode + "]";
	}
}
