/*
 * Shows a hospital's departments in one list and the child departments of the selected one in a
 * second list. The hospital either arrives as a serialized extra or is fetched by id through
 * HospitalModel. The model reports its replies back to this activity, as its HTTP listener,
 * through onSuccess and onFailure. Each reply clears its request and the loading dialog, then is
 * handled by request type. A successful UPDATE_DOCTOR_INFO hands departmentName back to the caller
 * and closes the activity.
 */
package com.syvovio.tty.doctor.diagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.Department;
import com.syvovio.tty.doctor.db.domain.Hospital;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

import java.util.List;

public class DepartmentAcitivity extends UserBaseActivity {

	private String hospitalName;

	private ListView departmentListView;

	Hospital hospital;

	int hospitalId;

	DepartmentAdapter departmentAdapter;

	ChildDepartmentAdapter childDepartmentAdapter;

	ListView childDepartmentListView;

	HospitalModel hospitalModel;

	String departmentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department);
		setTitle(R.string.dept_title);

		// When the "department" extra carries a Hospital, no request is made; only when it is
		// absent are the id and name extras used.
		hospital = (Hospital) getIntent().getSerializableExtra("department");
		// -1 marks a missing id; only ids above zero lead to a fetch, any other value finishes the
		// activity at once.
		hospitalId = getIntent().getIntExtra("hospital_id", -1);
		hospitalName = getIntent().getStringExtra("hospital_name");
		hospitalModel = new HospitalModel(this);
		// Without this registration the replies to getHospitalFromId would never reach onSuccess
		// or onFailure below.
		hospitalModel.setHttpListener(this);

		TextView tvHospital = (TextView) findViewById(R.id.tv_hospital_name);

		// department list
		departmentListView = (ListView) findViewById(R.id.lv_department);
		departmentListView.setEmptyView(findViewById(R.id.empty_list_view_department));
		departmentListView.setOnItemClickListener(new DepartmentItemClickListener(this));

		// child department list
		childDepartmentListView = (ListView) findViewById(R.id.lv_deparment_child);
		childDepartmentListView.setEmptyView(findViewById(R.id.empty_list_view_deparment_child));
		childDepartmentListView.setOnItemClickListener(new ChildDepartmentItemClickListener(this));

		if (hospital != null) {
			tvHospital.setText(hospital.getName());

			departmentAdapter = new DepartmentAdapter(this, hospital.getDepts(), R.layout.list_item_department);

			// With at least one department, the first is preselected and its children fill the
			// second list; otherwise the child adapter gets null data, so its empty view shows.
			if (hospital.getDepts() != null && hospital.getDepts().size() > 0) { // 默认选中第一个
				departmentAdapter.setSelectPosition(0);
				childDepartmentAdapter = new ChildDepartmentAdapter(this, hospital.getDepts().get(0).getChildDepts(),
						R.layout.list_item_department_child);
			} else {
				childDepartmentAdapter = new ChildDepartmentAdapter(this, null, R.layout.list_item_department_child);
			}

		} else {
			if (!TextUtils.isEmpty(hospitalName)) {
				tvHospital.setText(hospitalName);
			}

			departmentAdapter = new DepartmentAdapter(this, null, R.layout.list_item_department);
			childDepartmentAdapter = new ChildDepartmentAdapter(this, null, R.layout.list_item_department_child);

			try {

				if (hospitalId > 0) {
					// The dialog stays up until onSuccess or onFailure dismisses it.
					showLoadingDialog(R.string.acquiring_depts);
					hospitalModel.getHospitalFromId(hospitalId);
				} else {
					finish();
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
				finish();
			}

		}

		// Adapters are attached after both branches so each list has one, even with null data or
		// while finishing.
		departmentListView.setAdapter(departmentAdapter);

		childDepartmentListView.setAdapter(childDepartmentAdapter);

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFailure(RequestType requestType, int errorCode, String errorMsg, Throwable error) {
		super.onFailure(requestType, errorCode, errorMsg, error);

		// Clearing the request and the dialog comes before the switch, so it happens for every
		// request type, including those in default.
		hospitalModel.removeRequest(requestType);
		dismissLoadingDialog();
		switch (requestType) {
		case UPDATE_DOCTOR_INFO:
			showToast(R.string.update_department_info_failed);
			break;

		case GET_HOSPITAL_FROM_ID:
			showToast(R.string.acquir_department_info_failed);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode, String responseString) {
		super.onSuccess(requestType, statusCode, responseString);

		hospitalModel.removeRequest(requestType);
		dismissLoadingDialog();

		if (isResponseOk(statusCode, responseString)) {
			switch (requestType) {
			case UPDATE_DOCTOR_INFO:

				// The launching intent is reused as the result, so the caller gets back its own
				// extras plus department_name.
				Intent data = getIntent();
				data.putExtra("department_name", departmentName);

				setResult(Activity.RESULT_OK, data);
				finish();

				break;
			case GET_HOSPITAL_FROM_ID:
				List<Department> list = JsonUtils.toList(responseString, "data", Department.class);

				// Selection is reset to the first department before the new data is set, matching
				// the preselection in onCreate.
				departmentAdapter.setSelectPosition(0);
				departmentAdapter.setData(list);

				// With an empty or null list the child list keeps its previous data, which is null
				// on a first fetch.
				if (list != null && list.size() > 0) {
					childDepartmentAdapter.setData(list.get(0).getChildDepts());
				}

				break;
			default:
				break;
			}

		} else {
			try {
				// A body that parseMessage cannot read is only printed, so the user sees no toast
				// rather than a crash.
				showToast(parseMessage(responseString));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
