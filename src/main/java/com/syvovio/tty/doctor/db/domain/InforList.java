/*
 * Holds one list entry with an id, title, icon1 and brief text as plain fields; the strings are
 * null and the id is 0 until set, and nothing here checks them.
 */
package com.syvovio.tty.doctor.db.domain;

public class InforList {
	private int id;
	private String title;
	private String icon1;
	private String brief;

	public String getBrief() {
		return brief;
	}

	public String getIcon1() {
		return icon1;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setIcon1(String icon1) {
		this.icon1 = icon1;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
