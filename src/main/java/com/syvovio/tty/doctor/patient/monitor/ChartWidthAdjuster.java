/*
 * Runs once after the monitor screen's first layout pass and picks a layout for the tab strip. It
 * unregisters itself and then compares the measured width of the activity's content layout with
 * the screen width minus 20dp. A narrower strip is stretched to that width and centred, and the
 * radio group is pinned to its measured size with the small image shown. A wider strip keeps its
 * size and shows the big image.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvovio.tty.doctor.util.DensityUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;

@SuppressWarnings("deprecation")
final class ChartWidthAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
	final MonitorRecordActivity activity;
	
	ChartWidthAdjuster(MonitorRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onGlobalLayout() {
		// Removing the listener first stops later layout passes from running this again, including
		// the pass that the layout changes below trigger.
		if (Build.VERSION.SDK_INT < 16) {
			activity.contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			activity.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		
		// Example: on a 1080px-wide screen where 20dp converts to 60px, a strip 900px wide is
		// stretched to 1020px, while one 1200px wide is left alone.
		if (activity.contentLayout.getWidth() < ScreenUtils.getScreenSize(activity)[0] - DensityUtils.dip2px(20)) {
			// 调整ScrollView区域的宽度为父容器的长度
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ScreenUtils.getScreenSize(activity)[0] - DensityUtils.dip2px(20),
					LinearLayout.LayoutParams.MATCH_PARENT);
			activity.contentLayout.setLayoutParams(layoutParams);
			activity.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			// 调整RadioGroup区域的宽度为内容的长度
			RelativeLayout.LayoutParams radioParams = new RelativeLayout.LayoutParams(
					activity.radioGroup.getWidth(),
					activity.contentLayout.getHeight());
			activity.radioGroup.setLayoutParams(radioParams);
			
			// 替换图片
			activity.reGaiSmall.setVisibility(View.VISIBLE);
			activity.reGaiBig.setVisibility(View.GONE);
		} else {
			activity.reGaiSmall.setVisibility(View.GONE);
			activity.reGaiBig.setVisibility(View.VISIBLE);
		}
	}
}
