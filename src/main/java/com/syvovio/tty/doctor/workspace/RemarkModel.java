/*
 * Sends one remark for a consultation record as recordId and remark under the ADD_REMARK type. It
 * returns false without sending when canShootRequest reports true for that type. Otherwise it
 * registers the type and sends, and the answer goes to the listener set on the model, which hands
 * the type back to removeRequest.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/**
 * 医生对咨询记录添加备注
 */
public class RemarkModel extends RequestManager {
	private Context context;

	public RemarkModel(Context context) {
		this.context = context;
	}

	public boolean addRemark(int recordId, String remark) {
		if (canShootRequest(RequestType.ADD_REMARK)) {
			return false;
		}
		addRequest(RequestType.ADD_REMARK);
		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.put("recordId", recordId);
		params.put("remark", remark);
		executor.execute(context,
				"http://api.example/tty-service/rest/doctor/consult/add_remark",
				params, RequestType.ADD_REMARK);
		return true;
	}
}
