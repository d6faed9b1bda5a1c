/*
 * Shows the doctor's specialist service list, one row per patient, with pull-to-refresh and
 * load-more. The lists come from SpecialServiceModel, where every answer, paged or by IM name, is
 * merged and the whole set is redrawn through the adapter. A local broadcast receiver adds the
 * names of patients with new messages to hxNames and posts message 10192 to handler 300 ms later.
 * The fragment gets the HTTP callbacks itself and removes each finished request type from the
 * model there.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.fragment.BaseFragment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 工作台—>专科服务：有服务的患者列表，点击进入该患者的个人服务
 */
public class WorkSpaceServiceFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener {

	SpecialServiceModel serviceModel;
	SpecialServiceAdapter adapter;
	// 收到新消息的患者环信账号，等待刷新
	Set<String> hxNames = new HashSet<String>();
	Handler handler = new RefreshHandler(this);
	/**
	 * Read when the fragment object is constructed; every list request below uses this value.
	 */
	int userId = UserCache.getInstance().getUserId();
	TextView emptyView;

	private XListView listView;
	private long lastRefreshTime;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Created with the fragment, registered in onActivityCreated and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new WorkSpaceServiceDataReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		emptyView = (TextView) getView().findViewById(R.id.empty_view);
		emptyView.setOnClickListener(new FetchSpecialClickListener(this));

		listView = (XListView) getView().findViewById(R.id.fragment_main);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// After each answer the empty view's text also reports whether there was no data or a
		// loading error.
		listView.setEmptyView(emptyView);

		adapter = new SpecialServiceAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		serviceModel = new SpecialServiceModel(getActivity());
		serviceModel.setHttpListener(this);

		// Starting point for the relative time shown on the first pull.
		lastRefreshTime = System.currentTimeMillis();

		// 新消息到达时刷新对应患者
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.registerReceiver(receiver, new IntentFilter("action_message_center_data_change"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each visible resume with a logged-in user reloads from page 1. The model may decline to
		// send, and its result is ignored here.
		if (!isHidden() && isUserLogin()) {
			serviceModel.getSpecialService(userId, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ServiceItem item = (ServiceItem) parent.getAdapter().getItem(position);
		if (item != null) {
			IndividualServiceActivity.openIt(getActivity(), item.getUserId(), item.getUserName());
		}
	}

	@Override
	public void onRefresh() {
		// Shows when the list was last refreshed, for example "5 minutes ago", before the stored
		// time moves to now.
		listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(lastRefreshTime).toString());
		serviceModel.getSpecialService(userId, true);
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onLoadMore() {
		// After a short last page no request is made, and the footer switches to no-more at once.
		if (serviceModel.hasMoreData()) {
			serviceModel.getSpecialService(userId, false);
		} else {
			stopLoading();
		}
	}

	@Override
	public void onSuccess(RequestType requestType, int status, String responseString) {
		super.onSuccess(requestType, status, responseString);
		// Removed before the status check, so a failed answer does not leave the type registered.
		serviceModel.removeRequest(requestType);
		if (isSuccess(status, responseString)) {
			// requestType lets dealResult tell a paged answer from a by-name update.
			serviceModel.dealResult(requestType, responseString);
			adapter.setData(serviceModel.getData());
			// A refresh that returns nothing leaves the set empty, so the empty view says there is
			// no data.
			if (serviceModel.getData().size() == 0) {
				emptyView.setText(R.string.no_data);
			}
		} else {
			showToastMessage(JsonUtils.parseMessageValue(responseString));
			// The list keeps the items it had. Only the empty view's text changes, and it shows
			// only while the list is empty.
			emptyView.setText(R.string.loading_error);
		}
		stopLoading();
	}

	@Override
	public void onFailure(RequestType requestType, int status, String responseString, Throwable error) {
		super.onFailure(requestType, status, responseString, error);
		serviceModel.removeRequest(requestType);
		emptyView.setText(R.string.loading_error);
		stopLoading();
	}

	private void stopLoading() {
		listView.stopRefresh();
		// The footer follows the model's paging state after every answer, including by-name
		// updates, which leave that state as it was.
		if (serviceModel.hasMoreData()) {
			listView.stopLoadMore();
		} else {
			listView.showNoMore();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(receiver);
		// Drops a pending delayed message, so it does not run after the fragment is gone.
		handler.removeMessages(10192);
	}
}
