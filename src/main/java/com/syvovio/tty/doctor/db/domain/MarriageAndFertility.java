/*
 * Pairs a condition name with its list of DetailList entries; the list is null until set and is
 * stored and returned by reference.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

public class MarriageAndFertility implements Serializable{
	private String conditionName;
	private List<DetailList> detailList;

	public String getConditionName() {
		return conditionName;
	}

	public List<DetailList> getDetailList() {
		return detailList;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	public void setDetailList(List<DetailList> detailList) {
		this.detailList = detailList;
	}
}
