/*
 * Maps one uric acid reading to the ORMLite table "ua_data". The user, detection time and device
 * address are inherited from BaseMonitorData, and the constructors fill them in. getState turns a
 * value into a chart state on its own, without needing an instance.
 */
package com.syvovio.tty.doctor.db.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * UA监测结果。
 */
@DatabaseTable(tableName = "ua_data")
public class UAData extends BaseMonitorData {

	/**
	 * Stored in the "uricacid" column, which may not be null.
	 */
	@DatabaseField(columnName = "uricacid", canBeNull = false)
	private float retBlooduricacid;

	/**
	 * ORMLite needs a no-argument constructor to build rows it reads from the table.
	 */
	public UAData() {
	}

	public UAData(float retBlooduricacid) {
		this.retBlooduricacid = retBlooduricacid;
	}

	public UAData(int userId, float retBlooduricacid, long detectTime,
			String deviceMac) {
		this.userId = userId;
		this.retBlooduricacid = retBlooduricacid;
		this.detectTime = detectTime;
		this.deviceMac = deviceMac;
	}

	/**
	 * Both bounds matter: 420 stays NORMAL, 500 is WARNING, and 540 or above is DANGER. A NaN
	 * fails every comparison and so stays NORMAL.
	 */
	public static ChartData.State getState(float value) {
		ChartData.State state = ChartData.State.NORMAL;
		if (value > 420 && value < 540) {
			state = ChartData.State.WARNING;
		} else if (value >= 540) {
			state = ChartData.State.DANGER;
		}
		return state;
	}

	public float getRetBlooduricacid() {
		return retBlooduricacid;
	}

	public void setRetBlooduricacid(float retBlooduricacid) {
		this.retBlooduricacid = retBlooduricacid;
	}

	@Override
	public String toString() {
		return "UAData [retBlooduricacid=" + retBlooduricacid + ", id=" + id
				+ ", userId=" + userId + ", detectTime=" + detectTime
				+ ", deviceMac=" + deviceMac + ", dynamicData=" + dynamicData
				+ "]";
	}
}
