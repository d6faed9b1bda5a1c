/*
 * One patient's row in the specialist service list: who the patient is and their latest service
 * message. Equality and the hash use only userId, so a set holds one item per patient, while
 * ordering uses lastTime alone.
 */
package com.syvovio.tty.doctor.workspace;

/**
 * 专科服务列表的一项：一位有服务的患者及其最近一条服务消息。同一患者只占一项
 */
public class ServiceItem implements Comparable<ServiceItem> {
	private int userId;
	private String userName;
	private String portrait;
	private String lastMsg;
	private long lastTime;

	public int getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getPortrait() {
		return portrait;
	}
	public String getLastMsg() {
		return lastMsg;
	}
	public long getLastTime() {
		return lastTime;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ServiceItem && ((ServiceItem) o).userId == userId;
	}

	@Override
	public int hashCode() {
		return userId;
	}

	// 最近的排在前面
	@Override
	public int compareTo(ServiceItem another) {
		// Newest first: with lastTime values of 2000 and 1000, the first returns -1 and sorts
		// ahead. Equal times give 0.
		return lastTime == another.lastTime ? 0 : (lastTime > another.lastTime ? -1 : 1);
	}
}
