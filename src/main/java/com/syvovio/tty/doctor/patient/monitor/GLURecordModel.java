/*
 * Holds the paged blood glucose history for three measurement states, indexed 0, 1 and 2, and
 * sends the request for each next page. getGluHistoryData requests a page whose offset is the
 * number of points already loaded for that state. dealResult records the server's total, appends
 * the page's points and advances that count. hasMoreData compares the count with the total, and
 * the getGlu lists are the same objects that grow with each page.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.ChartData;
import com.syvovio.tty.doctor.db.domain.GLUData;
import com.syvovio.tty.doctor.db.domain.MonitorType;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GLURecordModel extends RequestManager{

	private Context context; 
	
	private List<GLUData> nothingData ;
	private List<GLUData> beforeData ;
	private List<GLUData> afterData ;
	
	
	/**
	 * Counts the points received so far for each state and supplies the next request's offset; a
	 * -1 in totalCounts means that state has had no reply yet.
	 */
	private int[] loadedCounts = new int[3];
	private int[] totalCounts =  new int[]{-1,-1,-1};
	
	private List<ChartData> nothingChartData = new ArrayList<ChartData>();
	private List<ChartData> beforeChartData = new ArrayList<ChartData>();
	private List<ChartData> afterChartData = new ArrayList<ChartData>();
	
	public GLURecordModel(Context context) {
		this.context = context;
	}
	
	/**
	 * status selects the state (0–2); any other value changes nothing. The total is overwritten on
	 * every reply, even when the page is empty, but a null or empty page leaves the count and the
	 * lists as they were. For example, a first page of 40 raises the count from 0 to 40, so the
	 * next request asks for offset 40.
	 */
	public void dealResult(String json, int status) {
		switch (status) {
		case 0:
			totalCounts[status] = JsonUtils.fromJson(json, "total",
					Integer.class);
			List<GLUData> tempData = JsonUtils.parseDataArrayValue(json,
					GLUData.class);
			if (tempData != null && tempData.size() > 0) {
				loadedCounts[status] += tempData.size();

				if (nothingData == null) {
					nothingData = new ArrayList<GLUData>();
				}

				nothingData.addAll(tempData);
				
				for (GLUData data : tempData) {
					Date date = new Date(data.getDetectTime());
					// The glucose value becomes the chart point's float value, and its state comes
					// from GLUData.getNullState; the other two cases use getBeforeState and
					// getAfterState.
					nothingChartData.add(new ChartData((float) data.getRetBloodglucose(), date,
							GLUData.getNullState(data.getRetBloodglucose())));
				}
			}
			break;

		case 1:
			totalCounts[status] = JsonUtils.fromJson(json, "total",
					Integer.class);
			List<GLUData> tempData1 = JsonUtils.parseDataArrayValue(json,
					GLUData.class);
			if (tempData1 != null && tempData1.size() > 0) {
				loadedCounts[status] += tempData1.size();

				if (beforeData == null) {
					beforeData = new ArrayList<GLUData>();
				}

				beforeData.addAll(tempData1);
				
				for (GLUData data : tempData1) {
					Date date = new Date(data.getDetectTime());
					beforeChartData.add(new ChartData((float) data.getRetBloodglucose(), date,
							GLUData.getBeforeState(data.getRetBloodglucose())));
				}
			}
			break;

		case 2:
			totalCounts[status] = JsonUtils.fromJson(json, "total",
					Integer.class);
			List<GLUData> tempData2 = JsonUtils.parseDataArrayValue(json,
					GLUData.class);
			if (tempData2 != null && tempData2.size() > 0) {
				loadedCounts[status] += tempData2.size();

				if (afterData == null) {
					afterData = new ArrayList<GLUData>();
				}

				afterData.addAll(tempData2);
				
				for (GLUData data : tempData2) {
					Date date = new Date(data.getDetectTime());
					afterChartData.add(new ChartData((float) data.getRetBloodglucose(), date,
							GLUData.getAfterState(data.getRetBloodglucose())));
				}
			}
			break;
		}

	}
	
	public List<ChartData> getGluAfter() {
		return afterChartData;
	}
	
	public List<ChartData> getGluBefore() {
		return beforeChartData;
	}
	
	/**
	 * 获取血糖历史数据
	 */
	public boolean getGluHistoryData(int bloodglucoseStatus,RequestType requestType,int patientID) {
	    boolean flag = false;
		// When canShootRequest reports true for this type, nothing is sent and false is returned,
		// and onReachRightEdge then shows no loading UI.
		if (canShootRequest(requestType)) {
			/*
			 * 该标识表示   --等待  标识位  。
			 * 此请求 正在进行中，所以不再发起请求
			 * */
			flag = false;
		} else {
			addRequest(requestType);
			RequestExecutor client = new RequestExecutor(listener);
			RequestParams params = new RequestParams();
			params.put("userId", patientID);
			params.add("monitorType",MonitorType.GLU.getRequestParam());
			params.add("bloodglucoseStatus",String.valueOf(bloodglucoseStatus));
			// bloodglucoseStatus must be 0–2 because it indexes loadedCounts; each request asks
			// for 40 points, starting after those already loaded.
			params.add("offset",String.valueOf(loadedCounts[bloodglucoseStatus]));
			params.add("size",String.valueOf(40));
			client.execute(context, "http://api.example/service/rest/user/monitor/get_report_info" , params, requestType);
			
			flag = true;
		}
		return flag;
	}
	
	public List<ChartData> getGluNothing() {
		return nothingChartData;
	}
	
	public int getTotalCount(int stateInt) {
		return totalCounts[stateInt];
	}
	
	public boolean hasMoreData(int stateInt) {
		// Before the first reply this is always true; a total of 0 gives false.
		if(totalCounts[stateInt] == -1)
			return true;
		// For example, a total of 95 with 80 loaded gives true; once the next page brings the
		// count to 95, it gives false.
		return loadedCounts[stateInt] < totalCounts[stateInt];
	}
}
