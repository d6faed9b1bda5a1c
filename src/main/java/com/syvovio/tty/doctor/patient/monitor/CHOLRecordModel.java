/*
 * Fetches a patient's cholesterol records 40 at a time and accumulates them as chart points.
 * getCholHistoryData asks for the page starting at loadedCount. The caller hands the response body
 * to dealResult, which stores the server's total, appends the page and advances loadedCount. The
 * next request therefore continues where the last one ended, and hasMoreData compares the two
 * counters.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.CHOLData;
import com.syvovio.tty.doctor.db.domain.ChartData;
import com.syvovio.tty.doctor.db.domain.MonitorType;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CHOLRecordModel extends RequestManager {

	private Context context;
	private List<CHOLData> cholList;
	
	/**
	 * Number of records received so far, used as the offset of the next request.
	 */
	private int loadedCount = 0;
	/**
	 * -1 means no response has been handled yet.
	 */
	private int totalCount = -1;
	
	private List<ChartData> chartDataList;

	public CHOLRecordModel(Context context) {
		this.context = context;
		chartDataList = new ArrayList<ChartData>();
	}
	
	public void dealResult(String result) {
		// The total is replaced on every response.
		totalCount = JsonUtils.fromJson(result, "total", Integer.class).intValue();
		List<CHOLData> tempList = JsonUtils.parseDataArrayValue(result, CHOLData.class);
		// An empty or missing data array leaves the counters and lists unchanged, though the total
		// is still updated.
		if (tempList != null && tempList.size() > 0) {
			loadedCount += tempList.size();			
			if (cholList == null) {
				cholList = new ArrayList<CHOLData>();
			}
			cholList.addAll(tempList);
			
			for(CHOLData chol : tempList) {
				// Each record becomes one point holding its detection time, its blood-fat value
				// and the state derived from that value.
				Date time = new Date(chol.getDetectTime());
				float bloodFat = chol.getRetBloodFat();
				chartDataList.add(new ChartData(bloodFat, time, CHOLData.getState(bloodFat)));				
			}
		}
	}
	
	public List<ChartData> getChol() {
		// The same growing list is returned each time, so the chart gets earlier pages along with
		// new ones.
		return chartDataList;
	}

	/**
	 * 每次获取40笔数据
	 * @param userId
	 */
	public boolean getCholHistoryData(int userId) {
		RequestType type = RequestType.CHOL_HISTORY_DATA;
		
		boolean executed = false;
		
		// A request is sent only when canShootRequest(type) is false. addRequest then registers it
		// until the caller's removeRequest.
		if (!canShootRequest(type)) {			
			addRequest(type);
			RequestExecutor executor = new RequestExecutor(listener);
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.add("monitorType", MonitorType.CHOL.getRequestParam());
			// The offset is 0 on the first call and 80 after two full pages of 40.
			params.add("offset", String.valueOf(loadedCount));
			params.add("size", String.valueOf(40));
			executor.execute(context, "https://api.example/health-service/rest/user/monitor/get_report_info", params, type);
			executed = true;
		}
		
		return executed;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public boolean hasMoreData() {
		// Before the first response this always reports more. Otherwise 80 of 95 gives true, and
		// 95 of 95 or 0 of 0 gives false.
		if (totalCount == -1 || loadedCount < totalCount) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Setting -1 makes hasMoreData return true again whatever loadedCount is.
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
