package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 针对体征动态数据是否异常所设置的警告值。
 */
public class WaringValues implements Serializable {

	/**
	 * Both fields are plain strings; nothing here checks or converts the value.
	 */
	private String name;

	private String value;

	/**
	 * get方法
	 * 
	 * @return 警告值
	 */
	public String getName() {
		return name;
	}

	/**
	 * get方法
	 * 
	 * @return 医生对应该警告值的设置值
	 */
	public String getValue() {
		return value;
	}

	/**
	 * set方法
	 * 
	 * @param name
	 *            警告值
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * set方法
	 * 
	 * @param value
	 *            医生设置的警告值
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
