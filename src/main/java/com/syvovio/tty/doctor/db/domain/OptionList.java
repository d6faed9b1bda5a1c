/*
 * Describes one choice in a list: an id, a display name, a weight and a selection marker. isSelect
 * is an int rather than a boolean, and optionWeight is stored as given; nothing here sums weights
 * or limits either value. Unlike Option, it does not override equals, so two instances with the
 * same id are still different objects.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class OptionList implements Serializable {
	private int optionId;
	private int isSelect;
	private String optionName;
	private int optionWeight;

	public int getIsSelect() {
		return isSelect;
	}

	public int getOptionId() {
		return optionId;
	}

	public String getOptionName() {
		return optionName;
	}

	public int getOptionWeight() {
		return optionWeight;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public void setOptionWeight(int optionWeight) {
		this.optionWeight = optionWeight;
	}

}
