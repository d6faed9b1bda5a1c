/*
 * Holds the paging state and accumulated chart points for a patient's uric acid history.
 * getUaHistoryData sends a page request that uses the loaded count as offset and a page size of
 * 40. dealResult, given the response by the caller, records the server total, appends the raw
 * records and converts each one into a chart point with a state derived from its value. The caller
 * removes the pending request marker after each response.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.ChartData;
import com.syvovio.tty.doctor.db.domain.MonitorType;
import com.syvovio.tty.doctor.db.domain.UAData;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UARecordModel extends RequestManager {
	private Context context;
	
	private int loadedCount = 0;
	private int totalCount = -1;
	
	private List<UAData> uaList;
	private List<ChartData> chartDataList = new ArrayList<ChartData>();
	
	public UARecordModel(Context context) {
		this.context = context;
	}
	
	/**
	 * 解析历史数据结果并追加到图表数据
	 */
	public void dealResult(String result) {
		// The total is stored even when the page below is empty, so an empty page with a total of
		// 80 and 80 already loaded makes hasMoreData false.
		totalCount = JsonUtils.fromJson(result, "total", Integer.class);
		
		List<UAData> uaList = JsonUtils.parseDataArrayValue(result, UAData.class);
		if (uaList == null || uaList.size() <= 0) {
			return;
		}
		
		loadedCount += uaList.size();
		
		if (this.uaList == null) {
			this.uaList = new ArrayList<UAData>();
		}
		this.uaList.addAll(uaList);
		
		for (UAData uaData : uaList) {
			Date time = new Date(uaData.getDetectTime());
			float value = uaData.getRetBlooduricacid();
			chartDataList.add(new ChartData(value, time, UAData.getState(value)));
		}
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public List<ChartData> getUa() {
		return chartDataList;
	}
	
	public boolean getUaHistoryData(int userId) {
		boolean isSuccess = false;
		
		// When canShootRequest reports true for this type, nothing is sent and false is returned,
		// so the caller shows no loading feedback.
		if (canShootRequest(RequestType.UA_HISTORY_DATA)) {
			isSuccess = false;
		} else {
			addRequest(RequestType.UA_HISTORY_DATA);
			
			RequestExecutor executor = new RequestExecutor(listener);
			
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.add("monitorType", MonitorType.UA.getRequestParam());
			// Example: after two full pages loadedCount is 80, so the third request asks for
			// offset 80 and size 40.
			params.add("offset", String.valueOf(loadedCount));
			params.add("size", String.valueOf(40));
			
			executor.execute(context,
					"http://health-api.example/health-service/rest/user/monitor/get_report_info",
					params,
					RequestType.UA_HISTORY_DATA);
			isSuccess = true;
		}
		
		return isSuccess;
	}
	
	public boolean hasMoreData() {
		// Always true before the first response. For example, with a total of 95 it stays true at
		// 80 loaded and turns false at 95.
		return totalCount == -1 ? true : loadedCount < totalCount ? true : false;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
