/*
 * Shows a patient's blood glucose history as three charts, one per measurement state indexed 0, 1
 * and 2 (nothing, eat-before and eat-after), and loads more points when a chart is scrolled to its
 * right edge. Once the activity exists, it sends one request per state through GLURecordModel,
 * with this fragment as the listener. Each successful reply is appended to the model, and the
 * matching chart is redrawn from the model's growing list. The request types, chart views and
 * model indices all share the same order, and every branch and switch case depends on it.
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

import org.apache.http.HttpStatus;

public class GLUMonitorRecordFragment extends BaseFragment implements ChartView.OnReachRightEdgeListener{

    /**
     * Owns the paging counters and the accumulated chart points for all three states. It is
     * rebuilt each time the activity is created, so paging restarts from offset 0.
     */
    private GLURecordModel recordModel;
    private ChartView nothingChart;
    private ChartView eatBeforeChart;
    private ChartView eatAfterChart;
    private ChartScrollView chartScrollView;
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recordModel = new GLURecordModel(getActivity());
        recordModel.setHttpListener(this);
      
        nothingChart = (ChartView)getActivity().findViewById(R.id.nothing_cv);
        eatBeforeChart = (ChartView)getActivity().findViewById(R.id.eat_before_cv);
        eatAfterChart = (ChartView)getActivity().findViewById(R.id.eat_after_cv);
        eatAfterChart.setOnReachRightEdgeListener(this);
        nothingChart.setOnReachRightEdgeListener(this);
        eatBeforeChart.setOnReachRightEdgeListener(this);
        
        chartScrollView = (ChartScrollView)getActivity().findViewById(R.id.chart_scroll_view);
        chartScrollView.addScrollerbleView(nothingChart);
        chartScrollView.addScrollerbleView(eatBeforeChart);
        chartScrollView.addScrollerbleView(eatAfterChart);
        
        ((BaseActivity)getActivity()).showLoadingDialog();
        // Requests the first page for each state; i serves as the bloodglucoseStatus sent to the
        // server and as the index into requestTypes and into the model's counters.
        for(int i=0;i<3;i++){
        	recordModel.getGluHistoryData(i,requestTypes[i],MonitorRecordActivity.patientId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_glu_monitor_record, container, false);
    }

    /**
     * The index order must match the model's status indices 0–2 and the case mapping in onSuccess.
     * The array is filled at construction, so it is ready before onActivityCreated uses it.
     */
    private RequestType[] requestTypes = new RequestType[]{RequestType.GLU_HISTORY_DATA_NOTHING,
    		RequestType.GLU_HISTORY_DATA_EAT_BEFORE,
    		RequestType.GLU_HISTORY_DATA_EAT_AFTER};

    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	RequestExecutor.cancel(requestTypes);
    }


    @Override
    public void onFailure(RequestType requestType, int statusCode, String content, Throwable error) {
        // Replies can arrive after the fragment is detached; the isAdded check keeps them from
        // reaching the activity cast and the charts.
        if (this.isAdded()) {
            super.onFailure(requestType, statusCode, content, error);
            ((BaseActivity)getActivity()).dismissLoadingDialog();
            // Undoes the addRequest made when the request was sent, so this state can be requested
            // again on a later edge scroll.
            recordModel.removeRequest(requestType);
        }
    }


    @Override
	public void onReachRightEdge(ChartView v) {
    	// Before the first reply, hasMoreData is true. The loading dialog and toast appear only
    	// when getGluHistoryData actually sent a request, not when one of that type is still
    	// pending.
    	if(v==nothingChart){
			if(recordModel.hasMoreData(0)){
				if(recordModel.getGluHistoryData(0,requestTypes[0],MonitorRecordActivity.patientId)){
					((BaseActivity)getActivity()).showLoadingDialog(R.string.loading_more);
					showToast(R.string.loading_more);
				}
			}
    	}else if(v==eatBeforeChart){
			if(recordModel.hasMoreData(1)){
				if(recordModel.getGluHistoryData(1,requestTypes[1],MonitorRecordActivity.patientId)){
					((BaseActivity)getActivity()).showLoadingDialog(R.string.loading_more);
					showToast(R.string.loading_more);
				}
			}
    	}else if(v==eatAfterChart){
			if(recordModel.hasMoreData(2)){
				if(recordModel.getGluHistoryData(2,requestTypes[2],MonitorRecordActivity.patientId)){
					((BaseActivity)getActivity()).showLoadingDialog(R.string.loading_more);
					showToast(R.string.loading_more);
				}
			}
    	}
		
	}
    
	@Override
	public void onSuccess(RequestType requestType, int statusCode, String content) {
	    if (this.isAdded()) {
	        super.onSuccess(requestType, statusCode, content);
	        recordModel.removeRequest(requestType);
	        ((BaseActivity)getActivity()).dismissLoadingDialog();
	        if (statusCode == HttpStatus.SC_OK){
	            int code = JsonUtils.parseCodeValue(content);
	            // Data changes only on a 200 status with a parsed code of 0. Each case appends the
	            // page to the model and then gives the chart the full accumulated list, not just
	            // the new page.
	            if (code == 0) {
	                switch (requestType) {
	                    case GLU_HISTORY_DATA_NOTHING:
	                    	recordModel.dealResult(content,0);
	                    	nothingChart.setData(recordModel.getGluNothing(), true);
	                        break;
	                    case GLU_HISTORY_DATA_EAT_BEFORE:
	                    	recordModel.dealResult(content,1);
	                    	eatBeforeChart.setData(recordModel.getGluBefore(), true);
	                        break;
	                    case GLU_HISTORY_DATA_EAT_AFTER:
	                    	recordModel.dealResult(content,2);
	                    	eatAfterChart.setData(recordModel.getGluAfter(), true);
	                        break;
	                }
	            }
	        }
	    }
	}


}
