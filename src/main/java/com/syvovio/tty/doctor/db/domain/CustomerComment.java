/*
 * Holds one customer rating, a float score plus free-text content, for the record named by
 * recordId; the score is stored as given, with no range check.
 */
package com.syvovio.tty.doctor.db.domain;

/** 客户评价 */
public class CustomerComment{

	private int recordId;  // 业务ID
	private float score;   // "客户打分"
	private String content; // "客户评语"
	
	public String getContent() {
		return content;
	}
	
	public int getRecordId() {
		return recordId;
	}
	
	public float getScore() {
		return score;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	
	public void setScore(float score) {
		this.score = score;
	}

	@Override
	public String toString() {
		return "[recordId = " + recordId + " score = " + score + " content = " + content + "]";
	}
    
}
