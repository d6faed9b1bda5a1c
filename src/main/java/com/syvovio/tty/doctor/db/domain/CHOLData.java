/*
 * Cholesterol reading stored in the chol_data table's fat column, on top of BaseMonitorData's
 * fields. A static method maps a value to a ChartData.State.
 */
package com.syvovio.tty.doctor.db.domain;

import com.syvovio.tty.doctor.db.domain.ChartData.State;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "chol_data")
public class CHOLData extends BaseMonitorData {
	@DatabaseField(canBeNull = false, columnName = "fat")
	private float retBloodFat;

	public CHOLData() {
	}

	/**
	 * Sets only the reading. detectTime stays 0, deviceMac stays null, and userId comes from the
	 * base initializer.
	 */
	public CHOLData(float retBloodFat) {
		this.retBloodFat = retBloodFat;
	}

	public CHOLData(int userId, float retBloodFat, long detectTime, String deviceMac) {
		this.userId = userId;
		this.retBloodFat = retBloodFat;
		this.detectTime = detectTime;
		this.deviceMac = deviceMac;
	}

	/**
	 * 获取胆固醇状态
	 */
	public static State getState(float cholData) {
		// For example, 4.5 is NORMAL, 5.0 is WARNING and 6.0 is DANGER. There is no low danger
		// band, so 0 and negative values are NORMAL.
		State state = State.NORMAL;
		if (cholData > 4.5 && cholData < 6.0F) {
			state = State.WARNING;
		}
		if (cholData >= 6.0) {
			state = State.DANGER;
		}
		return state;
	}

	public float getRetBloodFat() {
		return retBloodFat;
	}

	public void setRetBloodFat(float retBloodFat) {
		this.retBloodFat = retBloodFat;
	}

	@Override
	public String toString() {
		return "CHOLData [retBloodFat=" + retBloodFat + ", id=" + id + ", userId=" + userId + ", detectTime=" + detectTime + ", deviceMac=" + deviceMac + ", dynamicData=" + dynamicData + "]";
	}

}
