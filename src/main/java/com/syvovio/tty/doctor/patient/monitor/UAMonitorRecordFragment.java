/*
 * Shows a patient's uric acid history as a chart that loads in pages. Once the activity exists it
 * builds a UARecordModel with itself as request listener, registers the chart with the scroll view
 * and requests the first page. Each successful response is appended by the model, and the whole
 * accumulated list is handed back to the chart. Reaching the chart's right edge requests the next
 * page while more data remains, and destroying the fragment cancels a pending history request.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.fragment.BaseFragment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.ChartScrollView;
import com.syvovio.tty.doctor.view.ChartView;
import com.example.smarthome_doctor.R;

public class UAMonitorRecordFragment extends BaseFragment implements ChartView.OnChartScrollListener, ChartView.OnReachRightEdgeListener {
	private ChartView chartView;
	private ChartScrollView chartScrollView;
	
	private UARecordModel recordModel;
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 分离模型变量
        recordModel = new UARecordModel(getActivity());
        recordModel.setHttpListener(this);
        // 初始化控件
        chartView = (ChartView) getActivity().findViewById(R.id.ua_cv);
        chartView.setOnChartScrollListener(this);
        chartView.setOnReachRightEdgeListener(this);
        
        chartScrollView = (ChartScrollView) getActivity().findViewById(R.id.chart_scroll_view);
        chartScrollView.addScrollerbleView(chartView);
        
        ((BaseActivity) getActivity()).showLoadingDialog();
        recordModel.getUaHistoryData(MonitorRecordActivity.patientId);
	}
	
	@Override
	public void onChartScroll(ChartView cv, float sv) {
		chartView.onScroll(cv, sv);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ua_monitor_record, container, false);
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestExecutor.cancel(RequestType.UA_HISTORY_DATA);
	}
	
	@Override
	public void onFailure(RequestType type, int code, String content, Throwable t) {
		// Responses can arrive after the fragment is detached, and this guard skips them then.
		if (isAdded()) {
			super.onFailure(type, code, content, t);
			
			recordModel.removeRequest(RequestType.UA_HISTORY_DATA);
			((BaseActivity) getActivity()).dismissLoadingDialog();
		}
	}
	
	/**
	 * 图表滚动到右端时加载更多数据
	 */
	@Override
	public void onReachRightEdge(ChartView cv) {
		if (recordModel.hasMoreData()) {
			// getUaHistoryData returns false when it sends nothing, so the dialog and toast appear
			// only for a request actually sent.
			if (recordModel.getUaHistoryData(MonitorRecordActivity.patientId)) {
				((BaseActivity) getActivity()).showLoadingDialog(R.string.loading_more);
				showToast(R.string.loading_more);
			}
		}
	}

	@Override
	public void onSuccess(RequestType type, int code, String result) {
		if (isAdded()) {
			super.onSuccess(type, code, result);
			
			// The pending marker is cleared before the result check, so a rejected page can be
			// requested again on the next right-edge event.
			recordModel.removeRequest(RequestType.UA_HISTORY_DATA);
			((BaseActivity) getActivity()).dismissLoadingDialog();
			
			if (!(code == 200 && JsonUtils.parseCodeValue(result) == 0)) {
				return;
			}
			
			switch (type) {
				case UA_HISTORY_DATA:
					recordModel.dealResult(result);
					chartView.setData(recordModel.getUa(), true);
					break;
				default:
					break;
			}
		}
	}
}
