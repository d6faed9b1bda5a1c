/*
 * Groups a list of consultations with two counters, offset and total, which are stored exactly as
 * set and never checked against the list's size; list is null until setList is called.
 */
package com.syvovio.tty.doctor.db.domain;

import java.util.List;

public class CustomermConsultBuffer {

	private int offset;
	private int total;
	private List<CustomermConsult> list;
		
	public List<CustomermConsult> getList() {
		return list;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public int getTotal() {
		return total;
	}
	
	public void setList(List<CustomermConsult> list) {
		this.list = list;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "offset:"+offset+" total:"+total+" list:"+list;
	}
}
