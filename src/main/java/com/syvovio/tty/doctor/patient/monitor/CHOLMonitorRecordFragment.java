/*
 * Shows a patient's cholesterol history as a scrollable chart, loading it in pages through a
 * CHOLRecordModel. On creation it wires the chart into the scroll container and requests the first
 * page. Each time the chart reaches its right edge, it asks for another page if the model reports
 * more. Each successful response is merged into the model, and the chart is reset to all points
 * loaded so far.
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

/**
 * 在该Fragment中实现加载更多记录的功能
 */
public class CHOLMonitorRecordFragment extends BaseFragment implements ChartView.OnChartScrollListener, ChartView.OnReachRightEdgeListener {

	private CHOLRecordModel recordModel;
	private ChartView 		chartView;
	private ChartScrollView chartScrollView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		recordModel = new CHOLRecordModel(getActivity());
		// The fragment itself receives the model's responses through onSuccess and onFailure.
		recordModel.setHttpListener(this);
		// Views are looked up in the activity rather than in the view returned by onCreateView.
		chartView = (ChartView) getActivity().findViewById(R.id.chol_cv);
		chartView.setOnChartScrollListener(this);
		chartView.setOnReachRightEdgeListener(this);
		chartScrollView = (ChartScrollView) getActivity().findViewById(R.id.chart_scroll_view);
		chartScrollView.addScrollerbleView(chartView);
		
		 ((BaseActivity)getActivity()).showLoadingDialog();
		recordModel.getCholHistoryData(MonitorRecordActivity.patientId);
	}
	
	@Override
	public void onChartScroll(ChartView source, float scrollX) {
		chartView.onScroll(source, scrollX);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chol_monitor_record, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending history request so it does not report back after the fragment is gone.
		RequestExecutor.cancel(RequestType.CHOL_HISTORY_DATA);
	}
	
	@Override
	public void onFailure(RequestType type, int statusCode, String content,
			Throwable error) {
		// A response can arrive after the fragment is detached, when getActivity() would return
		// null, so it is ignored then.
		if (isAdded()) {
			super.onFailure(type, statusCode, content, error);
			// Undoes the addRequest the model made when this request was started.
			recordModel.removeRequest(RequestType.CHOL_HISTORY_DATA);
			((BaseActivity)getActivity()).dismissLoadingDialog();
		}
	}
	
	@Override
	public void onReachRightEdge(ChartView source) {
		if (recordModel.hasMoreData()) {
			// executed is false when the model does not start a new request; then no dialog or
			// toast is shown.
			boolean executed = recordModel.getCholHistoryData(MonitorRecordActivity.patientId);
			if (executed) {
				((BaseActivity)getActivity()).showLoadingDialog(R.string.loading_more);
				showToast(R.string.loading_more);
			}
		}
	}
	
	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		if (isAdded()) {
			super.onSuccess(type, statusCode, content);
			recordModel.removeRequest(RequestType.CHOL_HISTORY_DATA);
			((BaseActivity)getActivity()).dismissLoadingDialog();
					
			// Only an HTTP 200 whose body code parses as 0 updates the chart. setData receives the
			// full accumulated list, not just the new page.
			if (statusCode == 200 && JsonUtils.parseCodeValue(content) == 0) {
				switch (type) {
					case CHOL_HISTORY_DATA:						
						recordModel.dealResult(content);
						chartView.setData(recordModel.getChol(), true);
						break;
	
				default:
					break;
				}
			}
		}
	}
}
