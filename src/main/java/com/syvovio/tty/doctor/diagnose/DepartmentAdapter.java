/*
 * Adapter for the top-level department list that highlights one chosen row. setSelectPosition
 * stores the index and forces a redraw; convert then compares each row's position with it, giving
 * the chosen row a visible icon and a white background and every other row the selector
 * background.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.db.domain.Department;
import com.example.smarthome_doctor.R;

import java.util.List;

/**
 * List item为部门时的适配器
 *
 */
public final class DepartmentAdapter extends BaseListAdapter<Department> {
	
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	/**
	 * 部门适配器构造方法
	 * 
	 * @param context 上下文环境
	 * @param data 科室数据
	 * @param layoutRes 布局文件id
	 */
	public DepartmentAdapter(Context context, List<Department> data, int layoutRes) {
		super(context, data, layoutRes);
	}

	@Override
	public final void convert(ViewHolder holder, Department item) {
		holder.setText(R.id.tv_department, item.getDeptName());
		
		// Both branches set the icon and the background because row views are reused, so a view
		// that was highlighted before must be reset explicitly.
		if (holder.getPosition() == selectedPosition) {
			holder.getView(R.id.icon_dept_selected).setVisibility(View.VISIBLE);
			holder.getConvertView().setBackgroundColor(Color.WHITE);
		} else {
			holder.getView(R.id.icon_dept_selected).setVisibility(View.INVISIBLE);
			holder.getConvertView().setBackgroundResource(R.drawable.province_list_item_bg_selector);
		}
	}
	
	/**
	 * 设置item选中状态
	 * @param pos 选中item的位置
	 */
	public final void setSelectPosition(int pos) {
		selectedPosition = pos;
		notifyDataSetChanged();
	}
	
}
