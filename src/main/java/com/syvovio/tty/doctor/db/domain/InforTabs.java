/*
 * Holds one tab's id and name as plain fields, with no logic.
 */
package com.syvovio.tty.doctor.db.domain;

public class InforTabs {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}
