/*
 * Shows a list of name/value pairs as horizontal rows, with the name at the left, the value at the
 * right and a weighted spacer between them.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.WaringValues;

import java.util.List;

public class WaringShowViewGroup extends LinearLayout {
	private Context context;
	private List<WaringValues> values;
	public WaringShowViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	/**
	 * Rows are appended to any already present; each call adds one row per entry without removing
	 * earlier ones.
	 */
	public void setValues(List<WaringValues> list) {
		this.values=list;
		for (int i = 0; i < values.size(); i++) {
			LinearLayout row = new LinearLayout(context);
			// Pixel padding of 10 above and below separates the rows.
			row.setPadding(0, 10, 0, 10);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			row.setLayoutParams(params);
			row.setOrientation(LinearLayout.HORIZONTAL);
			addView(row);
			TextView textleft = new TextView(context);
			textleft.setText(values.get(i).getName());
			row.addView(textleft);
			TextView spacer = new TextView(context);
			// Zero width with weight 1 makes the spacer take all leftover width, pushing the value
			// to the right edge.
			spacer.setLayoutParams(new LinearLayout.LayoutParams(0,1,1.0f));
			row.addView(spacer);
			TextView textright = new TextView(context);
			textright.setText(values.get(i).getValue());
			row.addView(textright);
		}
	}
}
