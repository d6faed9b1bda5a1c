/*
 * Pairs a province code with its name, both as strings. toString prints both, with null fields
 * shown as "null"; equals is not overridden, so equality is by object identity.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

public class Province implements Serializable {
	private String provinceCode;
	private String provinceName;

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	@Override
	public String toString() {
		return "Province [provinceCode=" + provinceCode + ", provinceName="
				+ provinceName + "]";
	}

}
