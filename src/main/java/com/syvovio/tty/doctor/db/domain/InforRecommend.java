/*
 * Holds one recommended entry with an id, title and icon2 as plain fields; nothing is validated,
 * and unset strings stay null.
 */
package com.syvovio.tty.doctor.db.domain;

public class InforRecommend {
	private int id;
	private String title;
	private String icon2;

	public String getIcon2() {
		return icon2;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
