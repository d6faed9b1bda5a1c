/*
 * One chart point made of a float value, a Date and a State. compareTo sorts points by date alone,
 * so value and state play no part in the order.
 */
package com.syvovio.tty.doctor.db.domain;

import java.util.Date;

/**
 * 用于显示图表数据的相关计算<br>
 * 
 */
public class ChartData implements Comparable<ChartData> {
	private float value;
	private Date date;
	private State state;

	public ChartData() {
	}

	public ChartData(float value, Date date) {
		// The state defaults to NORMAL when no state is given.
		this(value, date, State.NORMAL);
	}

	public ChartData(float value, Date date, State state) {
		this.value = value;
		this.date = date;
		this.state = state;
	}

	@Override
	public int compareTo(ChartData another) {
		// The millisecond difference is a long, so it is reduced to -1, 0 or 1 instead of being
		// cast to int, which could overflow. Both dates must be non-null.
		long time = date.getTime() - another.getDate().getTime();
		return time > 0 ? 1 : time == 0 ? 0 : -1;
	}

	public Date getDate() {
		return date;
	}

	public State getState() {
		return state;
	}

	public float getValue() {
		return value;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setState(State state) {
		this.state = state;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "ChartData [value=" + value + ", date=" + date + ", state=" + state + "]";
	}

	public enum State {
		DANGER, WARNING, NORMAL
	}
}
