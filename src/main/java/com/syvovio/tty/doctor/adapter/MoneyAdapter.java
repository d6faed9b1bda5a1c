/*
 * Shows money records as rows with a signed, coloured amount, a type name and a formatted time.
 * setData appends each non-empty page and refreshes the list, and clearData empties the list
 * without refreshing it.
 */
package com.syvovio.tty.doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.syvovio.tty.doctor.db.domain.MoneyData;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.example.smarthome_doctor.R;

import java.util.List;

/**
 * 魂币，优惠券，红包适配器，数据类型为MoneyData
 */
public class MoneyAdapter extends BaseListAdapter<MoneyData> {
	/**
	 * This context is kept for the colour lookups in convert.
	 */
	private Context context;

	public MoneyAdapter(Context context, List<MoneyData> data) {
		super(context, data, R.layout.get_money_list_item);
		this.context = context;
	}

	/*
	 * 删除全数据
	 */
	public void clearData() {
		// clearData does not redraw, so the caller must call notifyDataSetChanged or load new data
		// afterwards; a null list is left as is.
		if (this.data != null)
			this.data.clear();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void convert(ViewHolder holder, MoneyData item) {
		// The raw amount is the default text. Positive amounts become "+N" in red and negatives
		// turn green. Zero takes the layout's own black, whatever a reused row showed before.
		holder.setText(R.id.tv_money_item, item.getAmount() + "");
		if (item.getAmount() > 0) {
			holder.setText(R.id.tv_money_item, "+" + item.getAmount());
			holder.setTextColor(R.id.tv_money_item, context.getResources().getColor(R.color.color_litter_red));
		} else if (item.getAmount() < 0) {
			holder.setTextColor(R.id.tv_money_item, context.getResources().getColor(R.color.common_botton_bar_green));
		} else {
			holder.setTextColor(R.id.tv_money_item, context.getResources().getColor(R.color.text_color_black));
		}
		holder.setText(R.id.tv_name_item, item.getTypeName());
		holder.setText(R.id.tv_time_item, DateUtils2.msecToDateTime(item.getCreateTime()));
	}

	@Override
	public void setData(List<MoneyData> lists) {
		// A null or empty page is ignored and causes no redraw; a first page becomes the list
		// itself, and later pages are appended to it.
		if (null != lists && lists.size() != 0) {
			if (this.data == null) {
				this.data = lists;
			} else {
				this.data.addAll(lists);
			}
			notifyDataSetChanged();
		}
	}
}
