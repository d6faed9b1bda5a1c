/*
 * Shows physical information as label and value rows, where an empty value is shown as blank.
 * update writes new content into the item whose detail code matches and redraws the list.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.tty.doctor.db.domain.PhysicalItem;
import com.example.smarthome_doctor.R;

import java.util.List;

public class PhysicalItemAdapter extends BaseListAdapter<PhysicalItem> {

	public PhysicalItemAdapter(Context context, List<PhysicalItem> data) {
		super(context, data, R.layout.physical_info_item);
	}

	@Override
	public void convert(ViewHolder holder, PhysicalItem item) {


		holder.setText(R.id.basic_info_desc, item.getDetailName());

		String content = item.getDetailContent();
		// Empty content clears the value a reused view showed for another item.
		if (!TextUtils.isEmpty(content)) {
			holder.setText(R.id.basic_info_value, content);
		} else {
			holder.setText(R.id.basic_info_value, "");
		}

	}

	public void update(String detailCode,String content) {
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				PhysicalItem item = data.get(i);
				// Only the first item with a matching code changes, and the list redraws only on a
				// match; an unmatched code, or a null list, does nothing.
				if (item != null && item.getDetailCode().equals(detailCode)) {
					item.setDetailContent(content);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
