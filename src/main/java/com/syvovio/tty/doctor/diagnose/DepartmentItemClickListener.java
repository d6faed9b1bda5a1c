/*
 * Handles a tap on a top-level department: it marks that row as selected and fills the second list
 * with the department's sub-departments.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

import com.syvovio.tty.doctor.db.domain.Department;
import com.example.smarthome_doctor.R;

final class DepartmentItemClickListener implements AdapterView.OnItemClickListener {
	final DepartmentAcitivity activity;

	DepartmentItemClickListener(DepartmentAcitivity departmentAcitivity) {
		this.activity = departmentAcitivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Department department = this.activity.departmentAdapter.getItem(position);
		this.activity.departmentAdapter.setSelectPosition(position);
		// The sub-department adapter is created and attached to its list view on the first tap;
		// later taps reuse it and only swap in the new department's children.
		if (this.activity.childDepartmentAdapter == null) {
			this.activity.childDepartmentAdapter = new ChildDepartmentAdapter(this.activity,
					department.getChildDepts(), R.layout.list_item_department_child);
			this.activity.childDepartmentListView.setAdapter(this.activity.childDepartmentAdapter);
		} else {
			this.activity.childDepartmentAdapter.setData(department.getChildDepts());
		}
	}
}
