/*
 * Builds and sends the workspace HTTP requests through RequestExecutor and reports results to the
 * listener set with setHttpListener. Each method first calls canShootRequest for its RequestType
 * and returns false without sending when that returns true. Otherwise it records the type with
 * addRequest and returns true. The fragments and WorkSpaceQuesClaim call removeRequest for the
 * same type in their response callbacks.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class WorkSpaceModel extends RequestManager {
	private Context context;

	public WorkSpaceModel(Context context) {
		// The context is passed to every execute call.
		this.context = context;
	}

	/**
	 * 认领免费咨询
	 */
	public boolean claimWSQestion(String doctorId,int id) {
		if (canShootRequest(RequestType.CLAIM_QUESTION)) {
			return false;
		}

		addRequest(RequestType.CLAIM_QUESTION);

		// Sends the doctor id and the consult's record id, both as strings.
		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.add("doctorId", doctorId);
		params.add("recordId", String.valueOf(id));
		executor.execute(context,
				"http://api.example/tty-service/rest/doctor/consult/claim_free_consult", params,
				RequestType.CLAIM_QUESTION);
		return true;
	}

	public boolean getClaimQuestionList(String doctorId,int page) {
		if (canShootRequest(RequestType.CLAIM_QUESTION_STORAGE)) {
			return false;
		}
		addRequest(RequestType.CLAIM_QUESTION_STORAGE);

		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		// The fixed size of 10 is what the fragments' count / 10 + 1 paging and their below-10 end
		// test rely on.
		params.add("size", "10");
		params.add("type", "1");
		params.add("doctorId", doctorId);
		executor.execute(context,
				"http://api.example/tty-service/rest/doctor/consult/get_consult_list", params,
				RequestType.CLAIM_QUESTION_STORAGE);
		return true;
	}
	
	/**
	 * Unlike getClaimQuestionList, this request carries no doctor id, only the page and size.
	 */
	public boolean getQuesStorageList(int page) {
		if (canShootRequest(RequestType.QUESTION_STORAGE)) {
			return false;
		}
		addRequest(RequestType.QUESTION_STORAGE);

		RequestExecutor executor = new RequestExecutor(listener);
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		params.add("size", "10");
		executor.execute(context,
				"http://api.example/tty-service/rest/doctor/consult/get_free_consult_list", params,
				RequestType.QUESTION_STORAGE);
		return true;
	}
	
	public boolean getSpecServiceList(String doctorId) {
		if (canShootRequest(RequestType.SPECIAL_SERVER)) {
			return false;
		}
		addRequest(RequestType.SPECIAL_SERVER);

		new RequestExecutor(listener);
		return true;
	}
	
}
