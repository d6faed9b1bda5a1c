/*
 * Serializable description of one detail item: a code, a name, content text and its list of
 * OptionList choices.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

public class DetailList implements Serializable{

	private String detailCode;
	private String detailContent;
	private String detailName;
	/**
	 * An int flag rather than a boolean; nothing here gives its values a meaning, and any value
	 * set is stored.
	 */
	private int isMultiple;
	/**
	 * Held by reference and null until set.
	 */
	private List<OptionList> optionList;
	
	public String getDetailCode() {
		return detailCode;
	}
	public String getDetailContent() {
		return detailContent;
	}
	public String getDetailName() {
		return detailName;
	}
	public int getIsMultiple() {
		return isMultiple;
	}
	public List<OptionList> getOptionList() {
		return optionList;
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
	public void setIsMultiple(int isMultiple) {
		this.isMultiple = isMultiple;
	}
	public void setOptionList(List<OptionList> optionList) {
		this.optionList = optionList;
	}
}
