/*
 * Wraps a single option id and defines equality by that id alone, so two Options with the same id
 * are equal.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 选择的单项
 * 
 */
public class Option implements Serializable {
	private int optionId;

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof Option) {
			Option option = (Option) o;
			if (this.optionId == option.optionId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal ids give equal hashes, matching equals, so a HashSet keeps only one Option per id.
		return optionId;
	}

	public int getOptionId() {
		return optionId;
	}

	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}
}
