/*
 * Holds one named detail with a code and content, all as text. Its toString prints the name, code
 * and content in that order, and PhysicalInfo's toString shows this text for each item; null
 * fields print as "null".
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class PhysicalItem implements Serializable {
	private String detailCode;
	private String detailContent;
	private String detailName;

	public String getDetailCode() {
		return detailCode;
	}

	public String getDetailContent() {
		return detailContent;
	}

	public String getDetailName() {
		return detailName;
	}

	public void setDetailCode(String detailCode) {
		this.detailCode = detailCode;
	}

	public void setDetailContent(String detailContent) {
		this.detailContent = detailContent;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	@Override
	public String toString() {
		return "PhysicalItem [detailName=" + detailName + ", detailCode="
				+ detailCode + ", detailContent=" + detailContent + "]";
	}

}
