/*
 * Controls a title bar by looking up its left text view, title view and right area by id among its
 * own children. Every method does nothing when its id is not found, so they only take effect once
 * those children exist. The right side is either the built-in titlebar_right_view TextView or a
 * custom view added with setRightView; after a custom view is set, the right text, icon and
 * background methods are ignored and visibility changes go to the custom view.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smarthome_doctor.R;

public class TitleBarView extends RelativeLayout {
	private View rightView;
	
	public TitleBarView(final Context context) {
		super(context);
	}

	public TitleBarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBarView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The icon goes in the left compound-drawable slot, and setting it also makes the view
	 * visible.
	 */
	public void setLeftViewIcon(final int resId) {
		TextView textView = (TextView) findViewById(R.id.titlebar_left_view);
		if (textView != null) {
			textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			setLeftViewVisible(true);
		}
	}

	public void setLeftViewText(final int resId) {
		TextView textView = (TextView) findViewById(R.id.titlebar_left_view);
		if (textView != null) {
			textView.setText(resId);
			setLeftViewVisible(true);
		}
	}

	/**
	 * Hiding uses INVISIBLE, not GONE, so the left view keeps its space in the bar.
	 */
	public void setLeftViewVisible(final boolean visible) {
		TextView textView = (TextView) findViewById(R.id.titlebar_left_view);
		if (textView != null) {
			textView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setOnLeftViewClickListener(final View.OnClickListener listener) {
		View view = findViewById(R.id.titlebar_left_view);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * The listener sits on the right container rather than the built-in text view, so it also
	 * covers a custom right view unless that view handles the tap itself.
	 */
	public void setOnRightViewClickListener(final View.OnClickListener listener) {
		View view = findViewById(R.id.titlebar_right_layout);
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}
	
	/**
	 * Ignored once a custom right view has been set.
	 */
	public void setRightTextViewBackground(final int resId) {
		if (rightView == null) {
			final TextView textView = (TextView) findViewById(R.id.titlebar_right_view);
			if (textView != null) {
				textView.setBackgroundResource(resId);
			}
		}
	}

	/**
	 * Each call appends another view to the right container while rightView keeps only the latest
	 * one; the built-in TextView's visibility is not changed here.
	 */
	public void setRightView(View view) {
		rightView = view;
		LinearLayout layout = (LinearLayout) findViewById(R.id.titlebar_right_layout);
		if (layout != null) {
			layout.addView(view);
		}
	}

	/**
	 * Puts the icon in the right drawable slot and clears the background to transparent so only
	 * the icon shows.
	 */
	public void setRightViewIcon(final int resId) {
		if (rightView == null) {
			final TextView textView = (TextView) findViewById(R.id.titlebar_right_view);
			if (textView != null) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
				textView.setBackgroundColor(Color.TRANSPARENT);
				setRightViewVisible(true);
			}
		}
	}

	public void setRightViewText(final int resId) {
		if (rightView == null) {
			final TextView textView = (TextView) findViewById(R.id.titlebar_right_view);
			if (textView != null) {
				textView.setText(resId);
				setRightViewVisible(true);
			}
		}
	}

	public void setRightViewTextBackground(final int resId) {
		if (rightView == null) {
			final TextView textView = (TextView) findViewById(R.id.titlebar_right_view);
			if (textView != null) {
				textView.setBackgroundResource(resId);
			}
		}
	}
	
	public void setRightViewVisible(final boolean visible) {
		if (rightView == null) {
			final TextView textView = (TextView) findViewById(R.id.titlebar_right_view);
			if (textView != null) {
				textView.setVisibility(visible ? View.VISIBLE
						: View.INVISIBLE);
			}
		} else {
			rightView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * The resource is resolved to a String through this view's context before being set.
	 */
	public void setTitle(final int resId) {
		setTitle(getContext().getString(resId));
	}

	public void setTitle(final CharSequence text) {
		TextView textView = (TextView) findViewById(R.id.titlebar_title_view);
		if (textView != null) {
			textView.setText(text);
		}
	}
}
