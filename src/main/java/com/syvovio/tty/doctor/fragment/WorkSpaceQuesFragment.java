/*
 * Shows the paged list from getQuesStorageList with pull-to-refresh and load-more, and opens
 * WorkSpaceQuesClaim for a tapped item. It follows the same request, response and stopLoading flow
 * as WokSpaceConfirmedFragment, but uses the QUESTION_STORAGE slot, needs no user id and does not
 * merge cached chat messages. It listens only for the question-data-change broadcast, which
 * WorkSpaceQuesClaim sends after a successful claim, through WorkSpaceQuesDataReceiver.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.adapter.CustomerConsultAdapter;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.db.domain.CustomermConsultBuffer;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

public class WorkSpaceQuesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	CustomerConsultAdapter adapter;
	WorkSpaceModel workSpaceModel;

	private XListView listView;
	TextView emptyView;

	private LocalBroadcastManager broadcastManager;
	private CustomermConsultBuffer buffer;

	private long lastRefreshTime;

	int page = 1;
	private boolean loadFinished;
	private boolean refreshing = false;
	
	/**
	 * Created with the fragment but registered only in onActivityCreated.
	 */
	BroadcastReceiver receiver = new WorkSpaceQuesDataReceiver(this);

	// 重新从第一页加载数据
	static void reloadData(WorkSpaceQuesFragment fragment) {
		// Passing null clears the adapter before page 1 is requested.
		fragment.adapter.addData(null);
		fragment.page = 1;
		fragment.workSpaceModel.getQuesStorageList(fragment.page);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		emptyView = (TextView) getView().findViewById(R.id.empty_view);
		// Tapping the empty view retries through WorkSpaceQuesRetryListener until an empty success
		// removes the listener.
		emptyView.setOnClickListener(new WorkSpaceQuesRetryListener(this));

		listView = (XListView) getView().findViewById(R.id.fragment_main);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setEmptyView(emptyView);

		adapter = new CustomerConsultAdapter(getActivity(), null,
				R.layout.customer_consult_itme);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());

		// 注册广播监听数据变化
		IntentFilter filter = new IntentFilter(
				"com.syvovio.tty.doctor.work_space_question_data_change");
		broadcastManager.registerReceiver(receiver, filter);

		// 初始化业务model并设置请求监听
		workSpaceModel = new WorkSpaceModel(getActivity());
		workSpaceModel.setHttpListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// The tapped consult goes to the claim screen under the "data" key that WorkSpaceQuesClaim
		// reads.
		Intent intent = new Intent(getActivity(), WorkSpaceQuesClaim.class);
		Adapter adapter = adapterView.getAdapter();
		CustomermConsult consult = (CustomermConsult) adapter.getItem(position);
		if (consult != null) {
			intent.putExtra("data", consult);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(
				lastRefreshTime).toString());
		refreshing = true;
		page = 1;
		loadFinished = false;
		// No user is read here, so refreshing works without a cached login.
		workSpaceModel.getQuesStorageList(page);
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onLoadMore() {
		// 增量模式下，根据data的条数来实现翻页机制
		int reqPage = adapter.getCount() / 10 + 1;
		// For example, 10 items give 10 / 10 + 1 = 2, so page 2 is requested and stored. When the
		// result equals page and loadFinished is false, page + 1 is requested without updating
		// page.
		if (reqPage != page) {
			workSpaceModel.getQuesStorageList(reqPage);
			page = reqPage;
		} else {
			if (!loadFinished) {
				workSpaceModel.getQuesStorageList(++reqPage);
			} else {
				stopLoading();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			// Loads only while the adapter has no data, so returning to this screen keeps the list
			// already shown.
			if (adapter.getData() == null) {
				workSpaceModel.getQuesStorageList(page);
				lastRefreshTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void onSuccess(RequestType requestType, int status,
			String responseString) {
		super.onSuccess(requestType, status, responseString);

		workSpaceModel.removeRequest(RequestType.QUESTION_STORAGE);
		// Success means HTTP 200 and a code field of 0 in the body, checked inline rather than
		// through isSuccess.
		if (status == 200 && JsonUtils.parseCodeValue(responseString) == 0) {
			buffer = new CustomermConsultBuffer();

			/* { "data": [ { "类型": "封装" , 集合 } ] } */
			JSONObject root = JSONObject.parseObject(responseString);
			// 获取qa记录
			buffer.setList(JsonUtils.toList(root.getString("data"),
					CustomermConsult.class));
			// True only below 10 items; for example, 4 % 10 = 4. A full page of 10 keeps load-more
			// active.
			if (buffer.getList().size() == 0 || buffer.getList().size() == (buffer.getList().size() % 10)) {
				loadFinished = true;
			} else {
				loadFinished = false;
			}

			if (refreshing) {
				refreshing = false;
				// A refresh response is passed to addData. Otherwise setData replaces the list,
				// and the adapter is told to redraw explicitly.
				adapter.addData(buffer.getList());
			} else {
				adapter.setData(buffer.getList());
				adapter.notifyDataSetChanged();
			}

			if (buffer == null || buffer.getList().size() == 0) {
				// The no-data text replaces the retry prompt, and its click listener is removed.
				emptyView.setText(R.string.no_data);
				emptyView.setOnClickListener(null);
			}
			
			stopLoading();
		}else{
			// A rejected response resets refreshing and shows the server's message along with the
			// error text.
			refreshing = false;
			stopLoading();
			showToastMessage(JsonUtils.parseMessageValue(responseString));
			emptyView.setText(R.string.loading_error);
		}
	}

	@Override
	public void onFailure(RequestType requestType, int status,
			String responseString, Throwable error) {
		super.onFailure(requestType, status, responseString, error);

		// The failure path releases the same QUESTION_STORAGE slot.
		workSpaceModel.removeRequest(RequestType.QUESTION_STORAGE);
		refreshing = false;
		stopLoading();
		emptyView.setText(R.string.loading_error);
	}

	/**
	 * Stops both indicators. The load-more argument is 3 when loadFinished is set and 0 otherwise.
	 */
	private void stopLoading() {
		listView.stopRefresh();
		if (loadFinished) {
			listView.stopLoadMore(3);
		} else {
			listView.stopLoadMore(0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onActivityCreated.
		broadcastManager.unregisterReceiver(receiver);
	}
}
