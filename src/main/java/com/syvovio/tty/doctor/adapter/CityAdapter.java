/*
 * Shows City objects in rows of the province_item layout, writing each city name into the
 * category_content text view.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.City;
import com.example.smarthome_doctor.R;

import java.util.List;

public class CityAdapter extends BaseListAdapter<City> {

	public CityAdapter(Context context, List<City> data) {
		super(context, data, R.layout.province_item);
	}

	@Override
	public void convert(ViewHolder holder, City item) {
		holder.setText(R.id.category_content, item.getCityName());
	}
}
