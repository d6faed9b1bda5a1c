/*
 * Stores blood glucose readings as rows of the ORMLite table glu_data and classifies a glucose
 * value as normal, warning or danger for charts. The three static classifiers apply identical
 * thresholds, so they return the same state for any value. The id, user, time and device fields
 * are inherited from BaseMonitorData.
 */
package com.syvovio.tty.doctor.db.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 血糖监测数据
 */
@DatabaseTable(tableName = "glu_data")
public class GLUData extends BaseMonitorData {
	public interface GLUType {
	}

	/**
	 * DANGER at 2.8 or below and at 16.7 or above; WARNING strictly between 2.8 and 3.9 or
	 * strictly between 13.9 and 16.7; NORMAL otherwise, including exactly 3.9 and 13.9. For
	 * example, 15.0 gives WARNING, 16.7 gives DANGER and 13.9 gives NORMAL. NaN fails every
	 * comparison and stays NORMAL.
	 */
	public static ChartData.State getAfterState(double glucose) {
		ChartData.State st = ChartData.State.NORMAL;
		if (((glucose > 13.9) && (glucose < 16.7))
				|| ((glucose > 2.8) && (glucose < 3.9)))
			st = ChartData.State.WARNING;
		// Runs after the warning test and would override it, though the two bands never overlap.
		if ((glucose >= 16.7) || (glucose <= 2.8))
			st = ChartData.State.DANGER;
		return st;
	}

	public static ChartData.State getBeforeState(double glucose) {
		ChartData.State st = ChartData.State.NORMAL;
		if (((glucose > 13.9) && (glucose < 16.7))
				|| ((glucose > 2.8) && (glucose < 3.9)))
			st = ChartData.State.WARNING;
		if ((glucose >= 16.7) || (glucose <= 2.8))
			st = ChartData.State.DANGER;
		return st;
	}

	public static ChartData.State getNullState(double glucose) {
		ChartData.State st = ChartData.State.NORMAL;
		if (((glucose > 13.9) && (glucose < 16.7))
				|| ((glucose > 2.8) && (glucose < 3.9)))
			st = ChartData.State.WARNING;
		if ((glucose >= 16.7) || (glucose <= 2.8))
			st = ChartData.State.DANGER;
		return st;
	}

	@DatabaseField(columnName = "sugar", canBeNull = false)
	private double retBloodglucose;
	@DatabaseField(columnName = "status", canBeNull = false)
	private int retBloodglucoseStatus;

	/**
	 * No-argument constructor that ORMLite uses to build objects when it reads rows.
	 */
	public GLUData() {
	}

	public GLUData(double retBloodglucose) {
		super();
		this.retBloodglucose = retBloodglucose;
	}

	/**
	 * Leaves retBloodglucoseStatus at 0 and widens the float reading to double.
	 */
	public GLUData(int userId, float retBloodglucose, long detectTime,
			String deviceMac) {
		this.userId = userId;
		this.retBloodglucose = retBloodglucose;
		this.detectTime = detectTime;
		this.deviceMac = deviceMac;
	}

	public double getRetBloodglucose() {
		return retBloodglucose;
	}

	public int getRetBloodglucoseStatus() {
		return retBloodglucoseStatus;
	}

	public void setRetBloodglucose(double retBloodglucose) {
		this.retBloodglucose = retBloodglucose;
	}

	public void setRetBloodglucoseStatus(int retBloodglucoseStatus) {
		this.retBloodglucoseStatus = retBloodglucoseStatus;
	}

	@Override
	public String toString() {
		return "BloodSugar [retBloodglucose=" + retBloodglucose
				+ ", retBloodglucoseStatus=" + retBloodglucoseStatus + ", id="
				+ id + ", userId=" + userId + ", detectTime=" + detectTime
				+ ", deviceMac=" + deviceMac + ", dynamicData=" + dynamicData
				+ "]";
	}

}
