/*
 * Blood pressure reading stored in the bp_data table, with systolic, diastolic and pulse columns
 * added to BaseMonitorData's fields. Two static methods map a single value to a ChartData.State,
 * with the same structure each time. A WARNING band is set first, and a DANGER test runs after it
 * and may override it.
 */
package com.syvovio.tty.doctor.db.domain;

import com.syvovio.tty.doctor.db.domain.ChartData.State;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 血压表
 * 
 * @see BaseMonitorData
 */
@DatabaseTable(tableName = "bp_data")
public class BPData extends BaseMonitorData {
	/** 收缩压 */
	@DatabaseField(canBeNull = false, columnName = "systolic")
	private int retSystolic;
	/** 舒张压 */
	@DatabaseField(canBeNull = false, columnName = "distolic")
	private int retDiastolic;
	/** 脉率 */
	@DatabaseField(canBeNull = false, columnName = "pulse")
	private int retPulse;

	public BPData() {
	}

	/**
	 * Fills only the three readings and the dynamic flag. detectTime stays 0, deviceMac stays
	 * null, and userId keeps the value from BaseMonitorData's initializer. The diastolic value
	 * comes before the systolic one.
	 */
	public BPData(int retDiastolic, int retSystolic, int retPulse, boolean dynamicData) {
		this.retDiastolic = retDiastolic;
		this.retSystolic = retSystolic;
		this.retPulse = retPulse;
		this.dynamicData = dynamicData;
	}

	/**
	 * The userId passed in replaces the value set by BaseMonitorData's initializer.
	 */
	public BPData(int userId, int retDiastolic, int retSystolic, int retPulse, long detectTime, String deviceMac) {
		this.userId = userId;
		this.retDiastolic = retDiastolic;
		this.retSystolic = retSystolic;
		this.retPulse = retPulse;
		this.detectTime = detectTime;
		this.deviceMac = deviceMac;
	}

	/**
	 * 获取舒张压状态
	 */
	public static State getDiastolicState(int diastolic) {
		// For example, 105 is WARNING, while 110 and 50 are DANGER. The value 100 is NORMAL
		// because the warning bound is strict.
		State state = State.NORMAL;
		if (diastolic > 100 && diastolic < 110) {
			state = State.WARNING;
		}
		if (diastolic >= 110 || diastolic <= 50) {
			state = State.DANGER;
		}
		return state;
	}

	/**
	 * 获取收缩压状态
	 */
	public static State getSystolicState(int systolic) {
		// For example, 170 is WARNING, while 180 and 80 are DANGER. The value 160 stays NORMAL.
		State state = State.NORMAL;
		if (systolic > 160 && systolic < 180) {
			state = State.WARNING;
		}
		if (systolic >= 180 || systolic <= 80) {
			state = State.DANGER;
		}
		return state;
	}

	public int getRetDiastolic() {
		return retDiastolic;
	}

	public int getRetPulse() {
		return retPulse;
	}

	public int getRetSystolic() {
		return retSystolic;
	}

	public void setRetDiastolic(int retDiastolic) {
		this.retDiastolic = retDiastolic;
	}

	public void setRetPulse(int retPulse) {
		this.retPulse = retPulse;
	}

	public void setRetSystolic(int retSystolic) {
		this.retSystolic = retSystolic;
	}

	@Override
	public String toString() {
		return "BloodPressure [retDiastolic=" + retDiastolic + ", retSystolic=" + retSystolic + ", retPulse=" + retPulse + ", id=" + id + ", userId=" + userId + ", detectTime=" + detectTime + ", deviceMac=" + deviceMac + ", dynamicData=" + dynamicData + "]";
	}

	public static interface ErrorType {
	}
}
