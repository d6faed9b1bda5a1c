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
	private List<WaringValues> werlist;
	public WaringShowViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	/**
	 * Builds one horizontal row per entry, with the name on the left and the value on the right.
	 * Rows are appended, so a second call adds to the rows already shown. A null list throws.
	 */
	public void setValues(List<WaringValues> list) {
		this.werlist=list;
		for (int i = 0; i < werlist.size(); i++) {
			LinearLayout shu = new LinearLayout(context);
			shu.setPadding(0, 10, 0, 10);
			LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			mParams.gravity = Gravity.CENTER_VERTICAL;
			shu.setLayoutParams(mParams);
			shu.setOrientation(LinearLayout.HORIZONTAL);
			addView(shu);
			TextView textleft = new TextView(context);
			textleft.setText(werlist.get(i).getName());
			shu.addView(textleft);
			TextView text = new TextView(context);
			// A zero-width spacer with weight 1 takes the leftover width and pushes the value to
			// the right edge.
			text.setLayoutParams(new LinearLayout.LayoutParams(0,1,1.0f));
			shu.addView(text);
			TextView textright = new TextView(context);
			textright.setText(werlist.get(i).getValue());
			shu.addView(textright);
		}
	}
}
