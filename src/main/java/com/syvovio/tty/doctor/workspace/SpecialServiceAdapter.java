/*
 * Shows the specialist service items with the consult list's row layout. setData takes the model's
 * set, copies it into a list and sorts it newest first before handing it to the base adapter.
 * convert fills each row with the portrait, name, last message and time, and hides the markers
 * that only apply to consults.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;

import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 专科服务列表适配器，行布局与咨询列表相同：头像、姓名、最近消息和时间
 */
public class SpecialServiceAdapter extends BaseListAdapter<ServiceItem> {

	public SpecialServiceAdapter(Context context) {
		super(context, null, R.layout.customer_consult_itme);
		// Set up in the constructor, so it runs before the first row's portrait is set in convert.
		ImageLoaderUtils.init(context);
	}

	// 最近的服务排在前面
	public void setData(HashSet<ServiceItem> items) {
		// A HashSet has no order, so it is copied and sorted with ServiceItem.compareTo; the set
		// itself is not changed.
		List<ServiceItem> list = new ArrayList<ServiceItem>(items);
		Collections.sort(list);
		setData(list);
	}

	@Override
	public void convert(ViewHolder holder, ServiceItem item) {
		holder.setImageSrc(R.id.custome_head_img, item.getPortrait(), R.drawable.default_portrait);
		// The shared layout's unread flag, question image and authorization mark do not apply to
		// service items, so they are always hidden.
		holder.setViewVisible(R.id.message_unreadflag, false);
		holder.setViewVisible(R.id.customer_img_question, false);
		holder.setViewVisible(R.id.customer_authorization, false);
		holder.setText(R.id.customer_name, item.getUserName());
		holder.setText(R.id.customer_txt_question, item.getLastMsg());
		// lastTime is passed on as milliseconds.
		holder.setText(R.id.customer_submit_time, DateUtils2.msecToDateTime(item.getLastTime()));
	}
}
