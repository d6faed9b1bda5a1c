/*
 * Lists the monitoring kinds and maps each to a fixed string request code, "0" for BP through "4"
 * for FH, which getRequestParam returns.
 */
package com.syvovio.tty.doctor.db.domain;

/**
 * 监测项的类型类<br/>
 * <BP>血压测量</BP><br/>
 * <GLU>血糖测量</GLU><br/>
 * <UA>尿酸测量</UA><br/>
 * <CHOL>血脂测量</CHOL><br/>
 * <FH>体温测量</FH><br/>
 */
public enum MonitorType {
	BP("0"), GLU("1"), UA("2"), CHOL("3"), FH("4");

	/** 该类型的请求参数 */
	private String requestParam;

	private MonitorType(String requestParam) {
		this.requestParam = requestParam;
	}

	public final String getRequestParam() {
		return requestParam;
	}
}
