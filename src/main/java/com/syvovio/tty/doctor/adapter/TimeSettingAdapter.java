package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.example.smarthome_doctor.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 接单服务设置时间列表 Adapter
 */
public class TimeSettingAdapter extends BaseListAdapter<String> {

	List<String> value = new LinkedList<String>();
	boolean[] initialState;

	public TimeSettingAdapter(Context context, List<String> data, int resId) {
		super(context, data, resId);
	}

	@Override
	public void convert(ViewHolder holder, String item) {
		holder.setText(R.id.time_setting_display, item);
		CheckBox cbox = holder.getView(R.id.time_check_box);
		int position = holder.getPosition();
		// The listener is attached before setChecked; restoring the row's state fires
		// CheckTagListener, which then finds the state it holds and changes nothing.
		cbox.setOnCheckedChangeListener(new CheckTagListener(this, position));
		// setInitialState must supply an array at least as long as the data before any row is
		// bound.
		if (initialState[position]) {
			cbox.setChecked(true);
		} else {
			cbox.setChecked(false);
		}
	}

	public void setInitialState(boolean[] state) {
		this.initialState = state;
		// The periods checked at the start are chosen whether or not their rows are shown.
		for (int i = 0; i < state.length; i++) {
			if (state[i]) {
				value.add(String.valueOf(i + 7));
			}
		}
	}

	public List<String> getValue() {
		return value;
	}

}
