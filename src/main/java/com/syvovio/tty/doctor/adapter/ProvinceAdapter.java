/*
 * Lists province names and highlights one row, given by the position stored through setSelection.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.graphics.Color;

import com.syvovio.tty.doctor.db.domain.Province;
import com.example.smarthome_doctor.R;

import java.util.List;

public class ProvinceAdapter extends BaseListAdapter<Province> {

	// 选中的chid position
	private long selectedId = 0;

	public ProvinceAdapter(Context context, List<Province> data) {
		super(context, data, R.layout.province_item);
	}

	@Override
	public void convert(ViewHolder holder, Province item) {
		holder.setText(R.id.category_content, item.getProvinceName());
		// The row whose current position equals selectedId turns white and all other rows turn
		// transparent. For example, setSelection(2) whitens the third row; this relies on
		// ViewHolder.get updating the position when a row is recycled.
		if (selectedId == holder.getPosition()) {
			holder.setViewBackgoroundColor(R.id.category_content, Color.WHITE);
		} else {
			holder.setViewBackgoroundColor(R.id.category_content, Color.TRANSPARENT);
		}
	}

	/**
	 * 设置选中的上部分item的position
	 */
	public void setSelection(long pos) {
		// The list redraws only when the selection actually changes.
		if (selectedId != pos) {
			selectedId = pos;
			notifyDataSetChanged();
		}
	}
}
