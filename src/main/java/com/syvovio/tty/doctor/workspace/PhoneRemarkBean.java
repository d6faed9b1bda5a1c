/*
 * Serializable holder for one remark: its id, text and time, plus its list of PhoneServiceBean
 * record items, with plain getters and setters.
 */
package com.syvovio.tty.doctor.workspace;

import java.io.Serializable;
import java.util.List;

public class PhoneRemarkBean implements Serializable{
	private int id;
	private List<PhoneServiceBean> recordItemList;
	private String remark;
	private long remarkTime;
	public int getId() {
		return id;
	}
	public List<PhoneServiceBean> getRecordItemList() {
		return recordItemList;
	}
	public String getRemark() {
		return remark;
	}
	public long getRemarkTime() {
		return remarkTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRecordItemList(List<PhoneServiceBean> recordItemList) {
		this.recordItemList = recordItemList;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRemarkTime(long remarkTime) {
		this.remarkTime = remarkTime;
	}
	@Override
	public String toString() {
		// Prints only the id and record items and leaves out remark and remarkTime.
		return "PhoneRemarkBean [id=" + id + ", recordItemList="
				+ recordItemList + "]";
	}
	
}
