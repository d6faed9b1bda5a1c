/*
 * Sends the request for the information tag list, and replies go to the listener held by
 * RequestManager.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class ConsultModel extends RequestManager{

	private Context context;
	public ConsultModel(Context context){
		this.context=context;
	}
	
	/**
	 * 获取资讯标签
	 */
	public boolean inforTags(RequestType requestType){
		// When canShootRequest reports true, nothing is sent and false is returned; otherwise the
		// type is recorded with addRequest before executing, and the fragment's callbacks remove
		// it.
		if (canShootRequest(requestType)) {
			return false;
		}
		addRequest(requestType);
		RequestExecutor httpClient = new RequestExecutor(
				listener);
		// The tag request carries no parameters.
		RequestParams params = new RequestParams();
		httpClient.execute(
				context, "http://api.example/service/rest/doctor/medicinfo/tags",
				params, requestType);
		return true;
	}
}
