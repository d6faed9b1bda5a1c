/*
 * Shows a list of hospitals that the user can narrow by province and city. Tapping the city title
 * opens LocationActivity, and its result stores the province and city codes. onResume then reloads
 * the list through HospitalModel, filtered only when both codes are set. HospitalModel reports
 * back through onSuccess and onFailure. Both release the request type and hide the loading dialog;
 * on success the list is filled, or the screen finishes with the chosen hospital as its result.
 */
package com.syvovio.tty.doctor.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.Hospital;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class HospitalActivity extends UserBaseActivity {
	private XListView hospitalList;
	private HospitalAdapter hospitalAdapter;
	/**
	 * These two fields are package-visible, so other classes in this package can read or set them;
	 * selectedHospital is what onSuccess returns once UPDATE_DOCTOR_INFO succeeds.
	 */
	HospitalModel hospitalModel;
	Hospital selectedHospital;
	/**
	 * Loaded in onCreate and used as the format for the city title when a location comes back.
	 */
	private String locationFormat;
	private TextView cityTitleView;
	/**
	 * Both codes stay null until a location is chosen, and onResume sends them only as a pair.
	 */
	private String provinceCode;
	private String cityCode;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves the previous codes and title unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			// location chosen in LocationActivity
			case 4357:
				// The stored codes take effect in onResume, which Android runs after this callback
				// on return, so the list reloads for the new city at once.
				provinceCode = data
						.getStringExtra("extra_province_code");
				cityCode = data.getStringExtra("extra_city_code");
				String cityName = data
						.getStringExtra("extra_city_name");
				cityTitleView.setText(String.format(locationFormat, cityName));
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.city_title:
			// Request code 4357 must equal the case in onActivityResult, or the chosen location is
			// ignored.
			startActivityForResult(new Intent(this, LocationActivity.class),
					4357);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_activity);
		locationFormat = getString(R.string.choosen_location);
		setTitle(R.string.choose_hospital);
		hospitalList = (XListView) findViewById(R.id.hospital_list);
		hospitalList.setEmptyView(findViewById(R.id.empty_list_view));
		// Paging and pull-to-refresh are off, so the whole list comes from the single request made
		// in onResume.
		hospitalList.setPullLoadEnable(false);
		hospitalList.setPullRefreshEnable(false);

		cityTitleView = (TextView) findViewById(R.id.city_title);
		cityTitleView.setOnClickListener(this);
		hospitalAdapter = new HospitalAdapter(this, null,
				R.layout.list_item_hospital);
		hospitalList.setAdapter(hospitalAdapter);
		hospitalList.setOnItemClickListener(new HospitalItemClickListener(this));

		hospitalModel = new HospitalModel(this);
		// The activity is the listener, so every result from this model arrives in onSuccess or
		// onFailure here.
		hospitalModel.setHttpListener(this);
	}

	@Override
	public void onFailure(RequestType requestType, int statusCode, String msg,
			Throwable error) {
		super.onFailure(requestType, statusCode, msg, error);
		// Releases the request type that the model recorded with addRequest, so a later call for
		// the same type is not held back.
		hospitalModel.removeRequest(requestType);
		dismissLoadingDialog();
		switch (requestType) {
		case GET_HOSPITAL_INFO:
			showToast(R.string.acquir_hospital_info_failed);
			break;
		case UPDATE_DOCTOR_INFO:
			showToast(R.string.update_hospital_info_failed);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the return from LocationActivity, so the dialog
		// appears before each reload.
		showLoadingDialog(R.string.acquiring_hospitals);
		// Filtering needs both codes. With a province code but an empty city code, the request
		// goes out with null params and no filter.
		boolean requireProvinceAndCity = !TextUtils.isEmpty(provinceCode)
				&& !TextUtils.isEmpty(cityCode);
		if (!requireProvinceAndCity) {
			hospitalModel.getHospitals(null);
		} else {
			RequestParams queryParams = new RequestParams("cityCode", cityCode);
			queryParams.put("provinceCode", provinceCode);
			hospitalModel.getHospitals(queryParams);
		}
	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode,
			String response) {
		super.onSuccess(requestType, statusCode, response);
		hospitalModel.removeRequest(requestType);
		dismissLoadingDialog();
		if (isResponseOk(statusCode, response)) {
			List<Hospital> hospitals;
			switch (requestType) {
			case GET_HOSPITAL_INFO:
				// Hospitals are read from the response's data field and replace the adapter's
				// contents.
				hospitals = JsonUtils.toList(response, "data", Hospital.class);
				hospitalAdapter.setData(hospitals);
				break;
			case UPDATE_DOCTOR_INFO:
				Intent data = new Intent();
				// Returns selectedHospital under the hospital_name key and closes the screen, so
				// it must be set before the update request succeeds.
				data.putExtra("hospital_name", selectedHospital);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
		} else {
			try {
				// If parseMessage throws, the error is only printed and no toast is shown.
				String errorHint = parseMessage(response);
				showToast(errorHint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
