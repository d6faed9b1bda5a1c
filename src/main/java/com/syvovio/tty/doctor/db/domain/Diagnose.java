/*
 * Records one consultation period with its start and end as long values, plus how many sessions it
 * allows and how many are used.
 */
package com.syvovio.tty.doctor.db.domain;

public class Diagnose {

	private int id;
	private long startDate; //会话开始时间
	private long endDate; //会话结束时间
	private int consultTotal; //会话总次数
	/**
	 * Nothing keeps consultUsed at or below consultTotal; both are stored exactly as set.
	 */
	private int consultUsed; //已使用次数
	
	public int getConsultTotal() {
		return consultTotal;
	}
	
	public int getConsultUsed() {
		return consultUsed;
	}
	
	public long getEndDate() {
		return endDate;
	}
	
	public int getId() {
		return id;
	}
	
	public long getStartDate() {
		return startDate;
	}
	
	public void setConsultTotal(int consultTotal) {
		this.consultTotal = consultTotal;
	}
	
	public void setConsultUsed(int consultUsed) {
		this.consultUsed = consultUsed;
	}
	
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
}
