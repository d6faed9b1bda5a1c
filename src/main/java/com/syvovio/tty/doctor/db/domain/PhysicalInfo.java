/*
 * Groups PhysicalItem entries under a condition name, and is a separate type from the nested
 * DiseaseDetail.PhysicalInfo. Its toString includes detailList, whose text comes from each
 * PhysicalItem's own toString.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

public class PhysicalInfo implements Serializable {
	private String conditionName;
	private List<PhysicalItem> detailList;

	public String getConditionName() {
		return conditionName;
	}

	public List<PhysicalItem> getDetailList() {
		return detailList;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	public void setDetailList(List<PhysicalItem> detailList) {
		this.detailList = detailList;
	}

	@Override
	public String toString() {
		return "PhysicalInfo [conditionName=" + conditionName + ", detailList="
				+ detailList + "]";
	}

}
