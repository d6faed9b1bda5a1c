/*
 * Keeps the doctor's specialist service items as one entry per patient, filled by two kinds of
 * request. getSpecialService(int, boolean) pages through the whole list 20 at a time.
 * getSpecialService(Integer, Set) asks only for the patients behind a set of IM account names and
 * then empties that set. dealResult merges either answer into the same HashSet, but only the paged
 * request changes the paging state or clears the set on refresh.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 专科服务的数据模型：每位患者一项，按页获取，收到新消息的患者按环信账号单独更新
 */
public class SpecialServiceModel extends RequestManager {

	private Context context;
	/**
	 * Next page to ask for, counting from 1. Only full pages of the paged request raise it.
	 */
	private int pageIndex = 1;
	private boolean hasMore = true;
	/**
	 * Written when a paged request is sent and read by dealResult when its answer arrives.
	 */
	private boolean refreshing = false;
	/**
	 * Holds one item per userId through ServiceItem.equals, and stays null until the first answer.
	 */
	private HashSet<ServiceItem> services;

	public SpecialServiceModel(Context context) {
		this.context = context;
	}

	/**
	 * 解析数据，新的项替换同一患者的旧项
	 */
	public void dealResult(RequestType type, String jsonObject) {
		List<ServiceItem> items = JsonUtils.parseDataArrayValue(jsonObject, ServiceItem.class);
		if (services == null) {
			services = new HashSet<ServiceItem>();
		}
		// Answers to the by-name request leave pageIndex, hasMore and the refresh clear alone, so
		// a name update never resets or advances paging.
		if (type == RequestType.GET_SPECIAL_SERVICE) {
			if (refreshing) {
				services.clear();
			}
			// For example, 20 items move the page from 1 to 2, while 12 items stop further
			// load-more requests.
			if (items != null && items.size() == 20) {
				hasMore = true;
				pageIndex++;
			} else {
				hasMore = false;
			}
		}
		if (items != null) {
			// HashSet.addAll keeps an element that is already equal to the new one, so each
			// patient's old item is removed first. A fresher message for userId 5 then replaces
			// the older entry instead of being dropped.
			services.removeAll(items);
			services.addAll(items);
		}
	}

	public boolean hasMoreData() {
		return hasMore;
	}

	public HashSet<ServiceItem> getData() {
		return services;
	}

	/**
	 * 获取医生的专科服务列表
	 * @return 是否发出了请求
	 */
	public boolean getSpecialService(int doctorId, boolean refresh) {
		if (canShootRequest(RequestType.GET_SPECIAL_SERVICE)) {
			return false;
		}
		// Stored before sending, because the answer itself does not say whether it came from a
		// refresh.
		this.refreshing = refresh;
		if (refresh) {
			pageIndex = 1;
		} else if (!hasMore) {
			return false;
		}
		addRequest(RequestType.GET_SPECIAL_SERVICE);
		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.put("doctorId", doctorId);
		params.put("size", 20);
		params.put("page", pageIndex);
		executor.execute(context,
				"http://api.example/tty-service/rest/doctor/consult/get_special_service_list",
				params, RequestType.GET_SPECIAL_SERVICE);
		return true;
	}

	/**
	 * 按环信账号获取这些患者的专科服务项。发出的账号从hxNames中移除
	 */
	public boolean getSpecialService(Integer doctorId, Set<String> hxNames) {
		// An empty name set sends nothing. When canShootRequest reports true, false is also
		// returned and the names stay in the set for a later call.
		if (hxNames.isEmpty() || canShootRequest(RequestType.GET_SPECIAL_SERVICE_BY_HXNAMES)) {
			return false;
		}
		addRequest(RequestType.GET_SPECIAL_SERVICE_BY_HXNAMES);
		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.put("doctorId", doctorId);
		// Names go out as one comma-separated string, in the set's iteration order.
		params.put("hxNames", TextUtils.join(",", hxNames));
		// The set is cleared once the names are copied into the parameters, so names added
		// afterwards wait for the next call.
		hxNames.clear();
		executor.execute(context,
				"http://api.example/tty-service/rest/doctor/consult/get_special_service_by_hx_names",
				params, RequestType.GET_SPECIAL_SERVICE_BY_HXNAMES);
		return true;
	}
}
