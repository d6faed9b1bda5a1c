/*
 * A ScrollView that leaves touch events to registered child views while they scroll:
 * onInterceptTouchEvent refuses the gesture whenever any Scrollable added through
 * addScrollerbleView reports isScrolling, and otherwise falls back to ScrollView's own decision.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 能够使包含的 ChartView 协调滚动的ScrollView 
 *
 */
public class ChartScrollView extends ScrollView {

	public interface Scrollable {
		/**
		 * 是否正在滚动View的内容
		 * @return true 内部View正在滚动
		 */
		public boolean isScrolling();
	}

	/**
	 * 可协调滚动的View
	 */
	private List<Scrollable> scrollableViews = new ArrayList<ChartScrollView.Scrollable>();

	public ChartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 提供在本控件里可以滚动的View
	 * @param view
	 */
	public void addScrollerbleView(Scrollable view) {
		// Null is ignored; the same view may be added twice, and the list is never cleared.
		if (null != view) {
			scrollableViews.add(view);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean mayIntercept = true;
		
		for (Scrollable scrollableView : scrollableViews) {
			if (scrollableView.isScrolling()) {
				mayIntercept = false;
				break;
			}
		}
		return mayIntercept ? super.onInterceptTouchEvent(ev) : mayIntercept;
	}

}
