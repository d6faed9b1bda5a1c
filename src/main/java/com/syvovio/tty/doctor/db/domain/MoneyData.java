/*
 * Records one money entry with an amount, a creation time, an id and a type name. The amount is a
 * double, and nothing here restricts its sign or keeps it non-zero.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class MoneyData implements Serializable {
	private double amount;
	private long createTime;
	private int id;
	private String typeName;

	public double getAmount() {
		return amount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
