/*
 * Shows a patient's blood-pressure history as three linked charts for diastolic pressure, systolic
 * pressure and pulse, loading the records page by page through BPRecordModel. The layout is
 * inflated in onCreateView, and onActivityCreated then wires the charts and sends the first page
 * request behind a loading dialog. Scrolling any chart is forwarded to all three, so they move
 * together. Reaching a chart's right edge asks the model for the next page. Each successful
 * response is appended by the model, and all three charts are refilled.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.fragment.BaseFragment;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.ChartScrollView;
import com.syvovio.tty.doctor.view.ChartView;
import com.example.smarthome_doctor.R;

public class BPMonitorRecordFragment extends BaseFragment implements ChartView.OnChartScrollListener, ChartView.OnReachRightEdgeListener {

    private ChartView diastolicChart;
    private ChartView systolicChart;
    private ChartView pulseChart;

    private ChartScrollView chartScrollView;

    private BPRecordModel recordModel;


    /**
     * The charts are looked up through the activity, not this fragment's root view, so the
     * inflated layout must already be attached when this runs; the request sent here goes out with
     * offset 0.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recordModel = new BPRecordModel(getActivity());
        recordModel.setHttpListener(this);
        diastolicChart = (ChartView)getActivity().findViewById(R.id.diastolic_cv);
        systolicChart = (ChartView)getActivity().findViewById(R.id.systolic_cv);
        pulseChart = (ChartView)getActivity().findViewById(R.id.pulse_cv);

        // Each chart reports both scrolling and reaching its right edge to this fragment, so any
        // one of them can move all three or trigger the next page.
        diastolicChart.setOnChartScrollListener(this);
        systolicChart.setOnChartScrollListener(this);
        pulseChart.setOnReachRightEdgeListener(this);
        diastolicChart.setOnReachRightEdgeListener(this);
        systolicChart.setOnReachRightEdgeListener(this);
        pulseChart.setOnChartScrollListener(this);

        chartScrollView = (ChartScrollView)getActivity().findViewById(R.id.chart_scroll_view);
        chartScrollView.addScrollerbleView(diastolicChart);
        chartScrollView.addScrollerbleView(systolicChart);
        chartScrollView.addScrollerbleView(pulseChart);

        ((BaseActivity) getActivity()).showLoadingDialog();
        recordModel.getBpHistoryData(MonitorRecordActivity.patientId);
    }

    /**
     * The source chart and the distance go to all three charts, including the one that scrolled,
     * so their positions stay aligned.
     */
    @Override
    public void onChartScroll(ChartView chart, float scrollTotalLength) {
        diastolicChart.onScroll(chart, scrollTotalLength);
        systolicChart.onScroll(chart, scrollTotalLength);
        pulseChart.onScroll(chart, scrollTotalLength);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bp_monitor_record, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending history request once the fragment is gone.
        RequestExecutor.cancel(RequestType.BP_HISTORY_DATA);
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String responseString, Throwable error) {
        // After detaching, getActivity returns null, so the response is ignored rather than cast
        // and used.
        if (isAdded()) {
            super.onFailure(requestType, statusCode, responseString, error);
            // Clearing the request mark lets a later right-edge event send the next page.
            recordModel.removeRequest(RequestType.BP_HISTORY_DATA);
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    @Override
    public void onReachRightEdge(ChartView chartView) {
        // getBpHistoryData returns false when it sends nothing, so the toast appears only when a
        // new page was actually requested.
        if (recordModel.hasMoreData()) {
            if (recordModel.getBpHistoryData(MonitorRecordActivity.patientId)) {
                showToast(R.string.loading_more);
            }
        }
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode,
                          String responseStr) {
        if (isAdded()) {
            super.onSuccess(requestType, statusCode, responseStr);
            recordModel.removeRequest(RequestType.BP_HISTORY_DATA);
            ((BaseActivity) getActivity()).dismissLoadingDialog();
            // Only HTTP 200 with a body code of 0 counts as data; otherwise the dialog closes and
            // the charts keep what they had.
            if (statusCode == 200 && JsonUtils
                    .parseCodeValue(responseStr) == 0) {
                switch (requestType) {
                case BP_HISTORY_DATA:
                    // dealResult appends the new page to the model's lists, and each chart then
                    // receives the whole accumulated list, not just the new records.
                    recordModel.dealResult(responseStr);
                    diastolicChart.setData(recordModel.getDiastolic(), true);
                    systolicChart.setData(recordModel.getSystolic(), true);
                    pulseChart.setData(recordModel.getPulse(), true);
                    break;
                default:
                    break;
                }
            }
        }
    }
}
