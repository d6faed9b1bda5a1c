/*
 * Sends the consult-detail request for one record through RequestExecutor, tagged GET_WARNING so
 * the listener can tell which reply arrived and RequestManager can track the pending request.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class WarningModel extends RequestManager {
	private Context context;
	
	public WarningModel(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns false without sending when canShootRequest reports true for GET_WARNING; otherwise
	 * it records the request, posts recordId with a size of 999 and returns true.
	 */
	public boolean loadWarning(int recordId) {
	    if (canShootRequest(RequestType.GET_WARNING)) {
            return false;
        }
        addRequest(RequestType.GET_WARNING);
		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.put("recordId", recordId);
		params.put("size", 999);
		executor.execute(context, "https://api.example/tty-service/rest/doctor/consult/get_consult_detail", params, RequestType.GET_WARNING);
		return true;
	}
}
