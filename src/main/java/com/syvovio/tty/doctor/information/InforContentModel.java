/*
 * Builds and sends the information-detail request. Each request type is recorded in the
 * RequestManager base, so the activity can release it when the reply arrives.
 */
package com.syvovio.tty.doctor.information;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class InforContentModel extends RequestManager {
	private Context context;
	
    	public InforContentModel(Context context) {
        	this.context = context;
    	}

    	public boolean getInforContent(RequestType requestType, int id) {
        	// When canShootRequest reports true for this type, nothing is sent and false is
        	// returned.
        	if (canShootRequest(requestType)) {
            		return false;
        	}
        	addRequest(requestType);
        	RequestExecutor executor = new RequestExecutor(listener);
        	RequestParams params = new RequestParams();
        	params.put("id", id);
        	executor.execute(context, "http://app.example/app-service/rest/doctor/medicinfo/detail", params, requestType);
        	return true;
    	}
}
