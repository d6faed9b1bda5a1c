/*
 * Common base for ORMLite monitor tables. It has a generated id and non-null uid, time and mac
 * columns, and subclasses such as BPData and CHOLData add their reading columns. The userId
 * initializer calls UserCache.getInstance().getUser().getId() on every construction, including the
 * no-argument construction used to read rows. A current user must be cached before any subclass is
 * built. dynamicData has no DatabaseField, so it is never stored.
 */
package com.syvovio.tty.doctor.db.domain;

import com.syvovio.tty.doctor.cache.UserCache;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public abstract class BaseMonitorData implements Serializable {

	/** 自增长ID */
	@DatabaseField(generatedId = true)
	protected int id;
	/** 用户Id */
	@DatabaseField(canBeNull = false, columnName = "uid")
	protected int userId = UserCache.getInstance().getUser().getId();
	/** 检测时间 */
	@DatabaseField(canBeNull = false, columnName = "time")
	protected long detectTime;
	/** 设备MAC */
	@DatabaseField(canBeNull = false, columnName = "mac")
	protected String deviceMac;
	/** 是否为动态数据 */
	protected boolean dynamicData = false;

	public long getDetectTime() {
		return detectTime;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isDynamicData() {
		return dynamicData;
	}

	public void setDetectTime(long detectTime) {
		this.detectTime = detectTime;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public void setDynamicData(boolean dynamicData) {
		this.dynamicData = dynamicData;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
