/*
 * Fetches a patient's blood-pressure records in pages of 40 and turns each record into one point
 * per series: diastolic, systolic and pulse. getBpHistoryData sends a request whose offset is the
 * number of records loaded so far. The caller feeds the response to dealResult, which updates the
 * total and appends to the series lists. The getters hand those same lists to the charts.
 * hasMoreData compares the loaded count with the server's total.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.BPData;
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

public class BPRecordModel extends RequestManager {


    private Context context;

    /**
     * Count of records appended so far; sent as the offset of the next request.
     */
    private int loadedCount = 0;
    /**
     * Stays -1 until the first response, and hasMoreData checks totalCount == -1 first, so the
     * first page is always allowed.
     */
    private int totalCount = -1;

    /**
     * The three lists grow together, one entry per record in response order, and are never
     * cleared.
     */
    private List<ChartData> diastolicData = new ArrayList<>();
    private List<ChartData> systolicData = new ArrayList<>();
    private List<ChartData> pulseData = new ArrayList<>();

    private List<BPData> bpDataList;

    public BPRecordModel(Context context) {
        super();
        this.context = context;
    }

    public void dealResult(String responseStr) {
        // Each response overwrites the total, even when its page is empty.
        totalCount = JsonUtils.fromJson(responseStr, "total", Integer.class);
        List<BPData> list = JsonUtils.parseDataArrayValue(responseStr, BPData.class);
        // A missing or empty data array leaves the count and all lists unchanged.
        if (list != null && list.size() > 0) {
            loadedCount += list.size();
            if (bpDataList == null) {
                bpDataList = new ArrayList<BPData>();
            }
            bpDataList.addAll(list);

            for (BPData bpData : list) {
                // The detect time is read as milliseconds since the epoch, as Date(long) expects.
                Date detectDate = new Date(bpData.getDetectTime());
                // 舒张压
                int diastolic = bpData.getRetDiastolic();
                // Pressure points carry a state from BPData's classifier; pulse points are built
                // without one.
                diastolicData.add(new ChartData(diastolic, detectDate, BPData.getDiastolicState(diastolic)));
                // 收缩压
                int systolic = bpData.getRetSystolic();
                systolicData.add(new ChartData(systolic, detectDate, BPData.getSystolicState(systolic)));
                // 脉率
                pulseData.add(new ChartData(bpData.getRetPulse(), detectDate));
            }
        }
    }

    public boolean getBpHistoryData(int userId) {
        // When canShootRequest returns true, nothing is sent and false is returned.
        if (canShootRequest(RequestType.BP_HISTORY_DATA)) {
            return false;
        }
        // The request type is marked before sending; the fragment removes the mark when the
        // response arrives.
        addRequest(RequestType.BP_HISTORY_DATA);
        RequestExecutor requestExecutor = new RequestExecutor(listener);
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.add("monitorType", MonitorType.BP.getRequestParam());
        // For example, with a total of 95, offsets go 0, 40, 80, and loadedCount ends at 95 after
        // 40+40+15.
        params.add("offset", String.valueOf(loadedCount));
        params.add("size", String.valueOf(40));
        requestExecutor.execute(context, "https://health.example/care-service/rest/user/monitor/get_report_info", params, RequestType.BP_HISTORY_DATA);
        return true;
    }

    public List<ChartData> getDiastolic() {
        return diastolicData;
    }

    public List<ChartData> getPulse() {
        return pulseData;
    }

    public List<ChartData> getSystolic() {
        return systolicData;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean hasMoreData() {
        // Continuing that example, after the third page 95 < 95 is false, so no further page is
        // requested.
        return totalCount == -1 ? true : loadedCount < totalCount;
    }

    /**
     * Setting -1 here makes hasMoreData return true again until the next response.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
