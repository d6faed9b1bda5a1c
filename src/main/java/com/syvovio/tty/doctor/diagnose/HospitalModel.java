/*
 * Sends the hospital-related HTTP requests for a screen and keeps the same request type from being
 * sent twice at once. Each method checks canShootRequest for its type and sends only when that
 * returns false. It then records the type with addRequest and runs a new RequestExecutor bound to
 * the inherited listener, so results reach whoever called setHttpListener. The listener releases
 * the type with removeRequest when the result arrives, as HospitalActivity does.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

public class HospitalModel extends RequestManager {
	private Context context;

	public HospitalModel(Context context) {
		this.context = context;
	}

	/**
	 * Returns true when the request was sent and false when it was skipped; the other two methods
	 * follow the same pattern.
	 */
	public boolean getHospitalFromId(int id) {
		boolean requestRunning = canShootRequest(RequestType.GET_HOSPITAL_FROM_ID);
		boolean sendSucessfully = false;
		if (!requestRunning) {
			addRequest(RequestType.GET_HOSPITAL_FROM_ID);
			RequestExecutor executor = new RequestExecutor(listener);
			RequestParams params = new RequestParams();
			params.put("hospitalId", id);
			executor.execute(context, "http://api.example/app-service/rest/user/reservation/department",
					params, RequestType.GET_HOSPITAL_FROM_ID);
			sendSucessfully = true;
		}
		return sendSucessfully;
	}

	/**
	 * Null params send the request with no city filter, as HospitalActivity does when no location
	 * has been chosen.
	 */
	public boolean getHospitals(RequestParams params) {
		boolean requestRunning = canShootRequest(RequestType.GET_HOSPITAL_INFO);
		boolean sendSucessfully = false;
		if (!requestRunning) {
			addRequest(RequestType.GET_HOSPITAL_INFO);
			RequestExecutor executor = new RequestExecutor(listener);
			executor.execute(context, "http://api.example/app-service/rest/user/reservation/hospital", params,
					RequestType.GET_HOSPITAL_INFO);
			sendSucessfully = true;
		}
		return sendSucessfully;
	}

	public boolean updateHospital(int doctorId, RequestParams params) {
		boolean requestRunning = canShootRequest(RequestType.UPDATE_DOCTOR_INFO);
		boolean sendSucessfully = false;
		if (!requestRunning) {
			addRequest(RequestType.UPDATE_DOCTOR_INFO);
			RequestExecutor executor = new RequestExecutor(listener);
			// doctorId is written into the caller's params object, so the caller must pass a
			// non-null instance.
			params.put("doctorId", doctorId);
			executor.execute(context, "https://api.example/app-service/rest/doctor/update_doctor_info", params,
					RequestType.UPDATE_DOCTOR_INFO);
			sendSucessfully = true;
		}
		return sendSucessfully;
	}

}
