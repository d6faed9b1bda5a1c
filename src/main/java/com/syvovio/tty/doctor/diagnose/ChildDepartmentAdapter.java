/*
 * List adapter for sub-departments: the base adapter supplies a holder for each row and calls
 * convert with that row's item, which here only writes the sub-department's name.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;

import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.db.domain.ChildDepartment;
import com.example.smarthome_doctor.R;

import java.util.List;

/**
 * List item为子部门时的适配器
 *
 */
public final class ChildDepartmentAdapter extends BaseListAdapter<ChildDepartment> {

	/**
	 * 子部门适配构造方法
	 * 
	 * @param context 上下文环境
	 * @param data 科室数据
	 * @param layoutRes 布局文件id
	 */
	public ChildDepartmentAdapter(Context context, List<ChildDepartment> data,
			int layoutRes) {
		super(context, data, layoutRes);
	}
	

	@Override
	public final void convert(ViewHolder holder, ChildDepartment item) {
		// No selection state is drawn for these rows, unlike the top-level department list, so
		// there is nothing to reset when a row view is reused.
		holder.setText(R.id.tv_department_child, item.getDeptName());
	}
	
}
