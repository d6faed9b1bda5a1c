/*
 * When a sub-department is tapped, this records its name on the activity, builds request
 * parameters holding the department id and a hospital id, shows a loading dialog, and asks the
 * activity's hospital model to update the current user's record with them.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.ChildDepartment;
import com.example.smarthome_doctor.R;
import com.loopj.android.http.RequestParams;

final class ChildDepartmentItemClickListener implements AdapterView.OnItemClickListener {
	final DepartmentAcitivity activity;

	ChildDepartmentItemClickListener(DepartmentAcitivity departmentAcitivity) {
		this.activity = departmentAcitivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChildDepartment dept = this.activity.childDepartmentAdapter.getItem(position);
		this.activity.departmentName = dept.getDeptName();
		RequestParams params = new RequestParams();
		params.put("deptId", dept.getId());
		// A selected hospital object takes precedence; only when it is null does the activity's
		// plain hospitalId field get sent instead.
		if (this.activity.hospital != null)
			params.put("hospitalId", this.activity.hospital.getId());
		else
			params.put("hospitalId", this.activity.hospitalId);

		this.activity.showLoadingDialog(R.string.updating_doc_info);
		this.activity.hospitalModel.updateHospital(UserCache.getInstance().getUserId(), params);
	}
}
