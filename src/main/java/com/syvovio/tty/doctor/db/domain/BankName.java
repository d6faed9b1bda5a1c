/*
 * Serializable pair of a bank's id and name.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class BankName implements Serializable {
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
