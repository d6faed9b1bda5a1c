/*
 * Shows reply templates as rows with a text area and, on the right, a fixed-width area labelled
 * "删除". On every bind, a new ItemRightClickListener holding the row's position is attached to the
 * right-hand area. A click there calls the listener registered through
 * setIOnItemRightClickListener with that position.
 */
package com.syvovio.tty.doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.ReplyTemplate;
import com.example.smarthome_doctor.R;

import java.util.List;

public class ReplyTemplateAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ReplyTemplate> templates;
	/**
	 * This is the width in pixels given to the right-hand area on every row.
	 */
	private int itemWidth = 0;

	public ReplyTemplateAdapter(Context context, int layoutWidth, List<ReplyTemplate> templates) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.itemWidth = layoutWidth;
		this.templates = templates;

	}

	@Override
	public int getCount() {
		return (templates == null) ? 0 : templates.size();
	}

	public void setData(List<ReplyTemplate> templates) {
		this.templates = templates;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every position, so the listener's position must be used to
		// index the caller's own template list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemplateHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_reply_template, null);
			holder = new TemplateHolder();

			holder.leftLayout = convertView.findViewById(R.id.item_left);
			holder.rightLayout = convertView.findViewById(R.id.item_right);
			holder.leftText = (TextView) convertView.findViewById(R.id.item_left_txt);
			holder.rightText = (TextView) convertView.findViewById(R.id.item_right_txt);
			convertView.setTag(holder);
		} else {
			holder = (TemplateHolder) convertView.getTag();
		}

		// Layout params are set again on every bind, so new rows and recycled rows get the same
		// widths.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.leftLayout.setLayoutParams(leftParams);

		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.rightLayout.setLayoutParams(rightParams);

		holder.leftText.setText(templates.get(position).getContent());

		holder.rightText.setText("删除");
		// A new listener is attached on every bind so that a recycled row reports its current
		// position.
		holder.rightLayout.setOnClickListener(new ItemRightClickListener(this, position));

		return convertView;
	}

	private final class TemplateHolder {
		View leftLayout;
		View rightLayout;
		TextView leftText;
		TextView rightText;
	}

	public interface OnItemRightClickListener {
		void onRightClick(View v, int position);
	}

	/**
	 * This field is package-private so ItemRightClickListener reads it at click time; while it is
	 * null, clicks are ignored.
	 */
	OnItemRightClickListener listener = null;

	public void setIOnItemRightClickListener(OnItemRightClickListener listener) {
		this.listener = listener;
	}

}
