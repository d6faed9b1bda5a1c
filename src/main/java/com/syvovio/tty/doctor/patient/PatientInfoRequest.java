/*
 * Builds and sends the doctor app's patient-record queries: base info, a doctor's patient list,
 * inpatient and outpatient diagnosis lists and details, hospital and station examination lists and
 * details, and recent monitoring info. Every public method runs the same sequence. It checks
 * canShootRequest for its RequestType, registers that type with addRequest, puts one integer id
 * into a new RequestParams, and passes both to a new RequestExecutor built from the inherited
 * listener field. The only state it adds to RequestManager is the Context that each executor call
 * receives.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;

import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.loopj.android.http.RequestParams;

/**
 * All request bookkeeping (the guard, the registered types and the listener) is inherited from
 * RequestManager; this class only supplies the URL, parameter key and RequestType for each call.
 */
public final class PatientInfoRequest extends RequestManager {

	/**
	 * Kept for the object's lifetime and passed unchanged into every execute call.
	 */
	private Context context;

	/**
	 * The listener goes in through setHttpListener once, and every executor built later reads the
	 * inherited listener field, so results of all calls from this instance go to that listener.
	 */
	public PatientInfoRequest(Context context, final HttpListener listener) {
		this.context = context;
		this.setHttpListener(listener);
	}

	/**
	 * Returns false without sending anything when canShootRequest returns true for GET_BASE_INFO.
	 * True only means the request was handed to the executor, not that the server answered.
	 */
	public final boolean getBaseInfo(int userId) {
		if (this.canShootRequest(RequestType.GET_BASE_INFO)) {
			return false;
		}

		// The type is recorded with the manager before execute is called, so the record already
		// exists when the executor starts.
		this.addRequest(RequestType.GET_BASE_INFO);
		
		// A fresh executor and parameter set is created per call; nothing is shared between
		// requests.
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("userId", userId);
		
		// The same RequestType is used in the guard, in addRequest and here. When copying a
		// method, change all three together.
		executor.execute(context, "http://api.example/app-service/rest/user/archive/base_info_get",
				params, RequestType.GET_BASE_INFO);

		return true;
	}

	/**
	 * Keyed by a doctor id rather than a user id, and tracked under GET_PATIENT.
	 */
	public final boolean getMyPatients(int doctorId) {
		if (this.canShootRequest(RequestType.GET_PATIENT)) {
			return false;
		}

		this.addRequest(RequestType.GET_PATIENT);
		
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("doctorId", doctorId);
		
		executor.execute(context, "http://api.example/app-service/rest/doctor/get_my_patient",
				params, RequestType.GET_PATIENT);

		return true;
	}
	
	public final boolean getHospitalizationDiseaseList(int userId) {
		if (this.canShootRequest(RequestType.GET_HOSPITALIZATION_DISEASE_LIST)) {
			return false;
		}

		this.addRequest(RequestType.GET_HOSPITALIZATION_DISEASE_LIST);
		
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("userId", userId);
		
		executor.execute(context, 
				"http://api.example/app-service/rest/user/archive/hospital_history",
				params, RequestType.GET_HOSPITALIZATION_DISEASE_LIST);

		return true;
	}
	
	/**
	 * Detail calls send a diagnosisId rather than the userId used by the list calls.
	 */
	public final boolean getHospitalizationDiseaseDetail(int diagnosisId) {
		if (this.canShootRequest(RequestType.GET_HOSPITALIZATION_DISEASE_DETAIL)) {
			return false;
		}

		this.addRequest(RequestType.GET_HOSPITALIZATION_DISEASE_DETAIL);
		
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("diagnosisId", diagnosisId);
		
		executor.execute(context, 
				"http://api.example/app-service/rest/user/archive/hospital_detail",
				params, RequestType.GET_HOSPITALIZATION_DISEASE_DETAIL);

		return true;
	}

	/**
	 * Mirrors the hospitalization pair, with outpatient data on the clinic paths.
	 */
	public final boolean getOutpatientDiseaseList(int userId) {
		if (this.canShootRequest(RequestType.GET_OUTPATIENT_DISEASE_LIST)) {
			return false;
		}

		this.addRequest(RequestType.GET_OUTPATIENT_DISEASE_LIST);
		
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("userId", userId);
		
		executor.execute(context, 
				"http://api.example/app-service/rest/user/archive/clinic_history",
				params, RequestType.GET_OUTPATIENT_DISEASE_LIST);

		return true;
	}
	
	public final boolean getOutpatientDiseaseDetail(int diagnosisId) {
		if (this.canShootRequest(RequestType.GET_OUTPATIENT_DISEASE_DETAIL)) {
			return false;
		}

		this.addRequest(RequestType.GET_OUTPATIENT_DISEASE_DETAIL);
		
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("diagnosisId", diagnosisId);
		
		executor.execute(context, 
				"http://api.example/app-service/rest/user/archive/clinic_detail",
				params, RequestType.GET_OUTPATIENT_DISEASE_DETAIL);

		return true;
	}

	public final boolean getHospitalExaminationList(int userId) {
		if (this.canShootRequest(RequestType.GET_HOSPITAL_EXAMINATION_LIST)) {
			return false;
		}

		this.addRequest(RequestType.GET_HOSPITAL_EXAMINATION_LIST);
		
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("userId", userId);
		
		executor.execute(context, 
				"http://api.example/app-service/rest/user/archive/hospital_medical_list",
				params, RequestType.GET_HOSPITAL_EXAMINATION_LIST);

		return true;
	}
	
	public final boolean getHospitalExaminationDetail(int diagnosisId) {
		if (this.canShootRequest(RequestType.GET_HOSPITAL_EXAMINATION_DETAIL)) {
			return false;
		}

		this.addRequest(RequestType.GET_HOSPITAL_EXAMINATION_DETAIL);
		
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("diagnosisId", diagnosisId);
		
		executor.execute(context, 
				"http://api.example/app-service/rest/user/archive/hospital_medical_detail",
				params, RequestType.GET_HOSPITAL_EXAMINATION_DETAIL);

		return true;
	}
	
	public final boolean getStationExaminationList(int userId) {
		if (this.canShootRequest(RequestType.GET_STATION_EXAMINATION_LIST)) {
			return false;
		}

		this.addRequest(RequestType.GET_STATION_EXAMINATION_LIST);
		
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("userId", userId);
		
		executor.execute(context, 
				"http://api.example/app-service/rest/user/archive/house_medical_list",
				params, RequestType.GET_STATION_EXAMINATION_LIST);

		return true;
	}
	
	/**
	 * Unlike the other detail calls, the id is sent under the key "id", not "diagnosisId".
	 */
	public final boolean getStationExaminationDetail(int staticId) {
		if (this.canShootRequest(RequestType.GET_STATION_EXAMINATION_DETAIL)) {
			return false;
		}

		this.addRequest(RequestType.GET_STATION_EXAMINATION_DETAIL);
		
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("id", staticId);
		
		executor.execute(context, 
				"http://api.example/app-service/rest/user/archive/house_medical_detail",
				params, RequestType.GET_STATION_EXAMINATION_DETAIL);

		return true;
	}

	/**
	 * Uses the monitor path instead of the archive path that every other call here uses.
	 */
	public final boolean getRecentExaminationInfo(int userId) {
		if (this.canShootRequest(RequestType.GET_RECENT_EXAMINATION_INFO)) {
			return false;
		}

		this.addRequest(RequestType.GET_RECENT_EXAMINATION_INFO);
		
		RequestExecutor executor = new RequestExecutor(this.listener);
		RequestParams params = new RequestParams();
		
		params.put("userId", userId);
		
		executor.execute(context, 
				"http://api.example/app-service/rest/user/monitor/get_recent_info",
				params, RequestType.GET_RECENT_EXAMINATION_INFO);

		return true;
	}

}
