/*
 * Shows each price string in the price_value view of whatever layout the caller passes in.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;

import com.example.smarthome_doctor.R;

import java.util.List;

public class PriceAdapter extends BaseListAdapter<String> {

	public PriceAdapter(Context context, List<String> data, int resId) {
		super(context, data, resId);
	}

	@Override
	public void convert(ViewHolder holder, String item) {
		holder.setText(R.id.price_value, item);
	}

}
