/*
 * Pages through the call records of one consultation and keeps them, with the record's remark, for
 * the screen that shows them. getService sends a page request of 20 and stores whether it is a
 * refresh. The caller later hands the response text to dealResult, which reads that flag to
 * replace or extend the list and then moves the page on. ignoreConsult and notityUser post one
 * action on a single call record under a shared request type. Answers go to the listener set on
 * the model.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话咨询服务的数据模型
 */
public class PhoneServiceModel extends RequestManager {

	private Context context;
	/**
	 * Next page to ask for, counting from 1. A refresh resets it to 1, and only a full page in
	 * dealResult raises it.
	 */
	private int pageIndex = 1;
	/**
	 * Starts true so that the first load-more is let through.
	 */
	private boolean hasMore = true;
	/**
	 * Written when a request is sent and read when its answer is parsed, so the answer to a
	 * refresh replaces the list instead of adding to it.
	 */
	private boolean refreshing = false;
	/**
	 * Created on the first parsed answer, so getData returns null until then.
	 */
	private List<PhoneServiceBean> services;
	private String remark;

	public PhoneServiceModel(Context context) {
		this.context = context;
	}

	/**
	 * 解析数据：data为咨询记录（通话记录列表和备注）
	 */
	public void dealResult(String jsonObject) {
		PhoneRemarkBean record = JsonUtils.parseDataObjectValue(jsonObject, PhoneRemarkBean.class);
		remark = record.getRemark();
		List<PhoneServiceBean> items = record.getRecordItemList();
		if (services == null) {
			services = new ArrayList<PhoneServiceBean>();
		}
		if (refreshing) {
			services.clear();
		}
		// A full page of 20 means there may be more. For example, 20 items move pageIndex from 1
		// to 2, while 7 items or none end paging. A total that is an exact multiple of 20 costs
		// one extra request, which comes back short.
		if (items != null && items.size() == 20) {
			hasMore = true;
			pageIndex++;
		} else {
			hasMore = false;
		}
		if (items != null) {
			services.addAll(items);
		}
	}

	public boolean hasMoreData() {
		return hasMore;
	}

	public List<PhoneServiceBean> getData() {
		return services;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 获取咨询记录的通话记录
	 * @return 是否发出了请求
	 */
	public boolean getService(int recordId, boolean refresh) {
		if (canShootRequest(RequestType.PHONE_SERVICE)) {
			return false;
		}
		// Stored before the request goes out, because dealResult has no other way to tell a
		// refresh answer from a load-more answer.
		this.refreshing = refresh;
		if (refresh) {
			pageIndex = 1;
		} else if (!hasMore) {
			// A load-more after a short page sends nothing and reports false.
			return false;
		}
		// Registers the type before sending; the response callbacks hand it back to removeRequest.
		addRequest(RequestType.PHONE_SERVICE);
		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.put("recordId", recordId);
		params.put("size", 20);
		params.put("page", pageIndex);
		executor.execute(context,
				"http://api.example/tty-service/rest/doctor/consult/get_consult_detail",
				params, RequestType.PHONE_SERVICE);
		return true;
	}

	/**
	 * 忽略未接通的电话咨询
	 */
	public boolean ignoreConsult(int id) {
		return handleConsult(id, "http://api.example/tty-service/rest/doctor/consult/ignore_consult");
	}

	/**
	 * 通知用户再次与医生联系
	 */
	public boolean notityUser(int id) {
		return handleConsult(id, "http://api.example/tty-service/rest/doctor/consult/notify_user");
	}

	/**
	 * Both actions use HANDLE_CONSULT, so canShootRequest and removeRequest treat an ignore and a
	 * notify as the same request. Only recordItemId is sent.
	 */
	private boolean handleConsult(int id, String url) {
		if (canShootRequest(RequestType.HANDLE_CONSULT)) {
			return false;
		}
		addRequest(RequestType.HANDLE_CONSULT);
		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.put("recordItemId", id);
		executor.execute(context, url, params, RequestType.HANDLE_CONSULT);
		return true;
	}
}
