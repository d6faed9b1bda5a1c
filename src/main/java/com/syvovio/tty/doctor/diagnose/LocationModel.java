/*
 * Sends the province and city list requests through RequestExecutor and reports results to the
 * listener inherited from RequestManager. Each method checks canShootRequest, records its type
 * with addRequest and then executes, so the caller removes the type once a response arrives.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class LocationModel extends RequestManager {
	private Context context;

	public LocationModel(Context context) {
		this.context = context;
	}

	/**
	 * Returns false and sends nothing when canShootRequest is true for GET_CITY; otherwise it
	 * posts the province code as the only parameter and returns true.
	 */
	public boolean getCities(String proviceCode) {
		if (canShootRequest(RequestType.GET_CITY)) {
			return false;
		} else {
			addRequest(RequestType.GET_CITY);

			RequestExecutor executor = new RequestExecutor(
					listener);
			RequestParams rp = new RequestParams();
			rp.put("provinceCode", proviceCode);
			executor.execute(context,
					"http://tty.service.example/tty-service/rest/common/area/city",
					rp, RequestType.GET_CITY);
		}
		return true;
	}

	/**
	 * Works like getCities for GET_PROVINCE, but sends no parameters.
	 */
	public boolean getProvices() {
		if (canShootRequest(RequestType.GET_PROVINCE)) {
			return false;
		} else {
			addRequest(RequestType.GET_PROVINCE);

			RequestExecutor executor = new RequestExecutor(
					listener);
			executor.execute(context,
					"http://tty.service.example/tty-service/rest/common/area/province",
					null, RequestType.GET_PROVINCE);
		}
		return true;
	}
}
