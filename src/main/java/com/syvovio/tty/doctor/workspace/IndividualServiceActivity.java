/*
 * Shows one patient's consult records for the signed-in doctor in a pull-to-refresh list and opens
 * the matching screen when a record is tapped. The patient id and name arrive through the intent
 * built by openIt. onResume and pull-down always reload from page one, while pull-up asks
 * IndividualServiceModel for the next page only while it reports more data. onSuccess and
 * onFailure clear the request's entry in the model, fill the ConsultAdapter and settle the list's
 * header and footer. A local broadcast receiver lives from onCreate to onDestroy.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

import java.util.List;

/**
 * 主界面—>个人服务
 */
public class IndividualServiceActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

	/**
	 * Start of the span shown as the pull-down header's relative time; it is moved to now after
	 * every pull-down.
	 */
	private long lastRefreshTime;
	private TextView emptyView;
	private XListView listView;
	//初始化数据model
	IndividualServiceModel model;
	ConsultAdapter adapter;
	Handler handler = new ServiceRefreshHandler(this);
	
	private LocalBroadcastManager broadcastManager;
	BroadcastReceiver receiver = new DataChangeReceiver(this);

	/**
	 * Read from UserCache when the activity object is built and sent as the doctorId request
	 * parameter, while patientId goes out as userId.
	 */
	private int userId = UserCache.getInstance().getUserId();
	private int patientId;
	private String patientName;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_view:
			// Tapping the empty view retries page one; the listener is removed once a load returns
			// no records, so the no-data text stops retrying.
			model.getService(userId, patientId, true);
			emptyView.setText(R.string.loading);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置页面
		setContentView(R.layout.activity_individual_service);
		//获取和用户id，用户名称
		Intent intent = getIntent();
		if (intent != null) {
			// -1 marks a missing id and is checked just below together with an empty name.
			patientId = intent.getIntExtra("KEY_PATIENT_ID", -1);
			patientName = intent.getStringExtra("KEY_PATIENT_NAME");
		}
		//判断用户id，用户名是否为空
		if (patientId == -1 || TextUtils.isEmpty(patientName)) {
			showToast("用户参数不能为空");
			finish();
		}
		setTitle(patientName);
		emptyView = (TextView) findViewById(R.id.empty_view);
		listView = (XListView) findViewById(R.id.lv_services);
		listView.setEmptyView(emptyView);

		
		emptyView.setOnClickListener(this);
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		adapter = new ConsultAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		model = new IndividualServiceModel(this);
		model.setHttpListener(this);

		lastRefreshTime = System.currentTimeMillis();

		// 注册作为广播
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter("com.syvovio.tty.doctor.work_space_question_data_change");
		intentFilter.addAction("action_message_center_data_change");
		// Listens for both actions until onDestroy unregisters it.
		broadcastManager.registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//进入界面直接获取一次数据
		boolean status = model.getService(userId, patientId, true);
		if (status) {
			showLoadingDialog();
		}
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		listView.setRefreshTime(DateUtils.getRelativeTimeSpanString(
				lastRefreshTime).toString());
		model.getService(userId, patientId, true);
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onLoadMore() {
		// 上拉加载
		if (model.hasMoreData()) {
			model.getService(userId, patientId, false);
		} else {
			stopLoading();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(receiver);
		// Drops queued messages with this code so none is handled after the activity is gone.
		handler.removeMessages(10193);
	}

	/**
	 * Always ends the pull-down state; the footer either returns to idle or shows there is nothing
	 * more, depending on the model's last page.
	 */
	private void stopLoading() {
		listView.stopRefresh();
		if (model.hasMoreData()) {
			listView.stopLoadMore();
		} else {
			listView.showNoMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CustomermConsult cConsult = (CustomermConsult) parent.getAdapter()
				.getItem(position);
		//CustomermConsult 根据 cConsult.getConsultType().getId()获取数据，判断跳转类型
		if (cConsult != null) {
			// Types 1, 2, 3 and 5 open the chat, 4, 6 and 7 the phone service page by consult id,
			// and 8 the warning page; any other type does nothing.
			switch (cConsult.getConsultType().getId()) {
			case 1:
			case 2:
			case 3:
			case 5:
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("data", cConsult);
				startActivity(intent);
				break;
			case 4:
			case 6:
			case 7:
				PhoneServiceActivity.openIt(this, cConsult.getId());
				break;
				
			case 8:
				intent = new Intent(this, WarningActivity.class);
				intent.putExtra("data", cConsult);
				startActivity(intent);
				break;
				
			case 9:
				// With dealing status "02" the warning page opens at once; otherwise the consult
				// is kept and a mark-read request is sent, and onSuccess opens the page once that
				// request succeeds.
				if(cConsult.getWarningInfo().getDealingStatus().equals("02")){
					 intent = new Intent(this, WarningActivity.class);
						intent.putExtra("data", cConsult);
						startActivity(intent);
				}else{
					pendingWarningConsult = cConsult;
					model.setYellowWarningRead(cConsult.getId());	
				}
				
				break;

			default:
				break;
			}
		}
	}
	private CustomermConsult pendingWarningConsult;
	
	@Override
	public void onSuccess(RequestType requestType, int statusCode,
			String jsonObject) {
		super.onSuccess(requestType, statusCode, jsonObject);
		// Clears the entry added when the request was sent, before the result is handled.
		model.removeRequest(requestType);
		dismissLoadingDialog();
		if (isResponseOk(statusCode, jsonObject)) {
			//获取type根据RequestType枚举判断是那个请求
			switch (requestType) {
			//获取数据
			case GET_INDIVIDUAL_SERVICE:
				model.dealResult(jsonObject);
				// getData also rewrites chat consults from the local conversation store before
				// they reach the adapter.
				List<CustomermConsult> consults = model.getData();
				adapter.setData(consults);
				stopLoading();
				// An empty result shows the no-data text and turns off tap-to-retry.
				if(consults == null || consults.size() == 0){
					emptyView.setText(R.string.no_data);
					emptyView.setOnClickListener(null);
				}
				break;
			case SET_YELLOW_WARNING_READ:
				// Set only by a type 9 tap; the stored consult opens once the server confirms the
				// read.
				if(pendingWarningConsult != null){
					Intent intent = new Intent(this, WarningActivity.class);
					intent.putExtra("data", pendingWarningConsult);
					startActivity(intent);
				}
				
				break;

			default:
				break;
			}
		} else {
			// When isResponseOk rejects the response, the server's message is shown and the empty
			// view shows the error text.
			showToast(JsonUtils.parseMessageValue(jsonObject));
			emptyView.setText(R.string.loading_error);
		}

	}

	@Override
	public void onFailure(RequestType requestType, int statusCode,
			String errorResponse, Throwable throwable) {
		super.onFailure(requestType, statusCode, errorResponse, throwable);
		model.removeRequest(requestType);
		dismissLoadingDialog();
		showToast(R.string.request_error);
		stopLoading();
		emptyView.setText(R.string.loading_error);

	}

	/**
	 * 打开页面
	 */
	public static void openIt(Context context, int patientId, String patientName) {
		// These extra keys must match the ones read in onCreate.
		Intent intent = new Intent(context, IndividualServiceActivity.class);
		intent.putExtra("KEY_PATIENT_ID", patientId);
		intent.putExtra("KEY_PATIENT_NAME", patientName);
		context.startActivity(intent);
	}

}
