/*
 * Widens the consult fragment's tab strip to the full screen width after its first layout, but
 * only if it came out narrower than the screen. The listener removes itself before doing anything
 * else, so later layout passes never run it again. The tab group keeps its measured width inside
 * the widened container and is centred there. The indicator gets a left margin of half the
 * leftover space so it lines up with the centred group.
 */
package com.syvovio.tty.doctor.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.LinearLayout.LayoutParams;

import com.syvovio.tty.doctor.util.ScreenUtils;

final class ConsultLayoutListener implements OnGlobalLayoutListener {
	final ConsultFragment consultFragment;

	ConsultLayoutListener(ConsultFragment consultFragment) {
		this.consultFragment = consultFragment;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public final void onGlobalLayout() {
		// Before Jelly Bean only the older removal method exists. From Jelly Bean on the newer one
		// is used, which is why the deprecation and NewApi warnings are suppressed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			consultFragment.tabContainer.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);
		} else {
			consultFragment.tabContainer.getViewTreeObserver()
					.removeOnGlobalLayoutListener(this);
		}

		// 检测宽度是否符合要求
		if (consultFragment.tabContainer.getWidth() < ScreenUtils
				.getScreenSize(consultFragment.getActivity())[0]) {
			// 设置宽度为屏幕宽度
			LayoutParams para = new LayoutParams(ScreenUtils
					.getScreenSize(consultFragment.getActivity())[0],
					LayoutParams.MATCH_PARENT);
			consultFragment.tabContainer.setLayoutParams(para);

			// 将tabGroup也居中
			consultFragment.tabContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			// setLayoutParams only asks for a new layout, so the widths and heights read here are
			// still the ones measured before the container was widened.
			para = new LayoutParams(consultFragment.tabGroup.getWidth(),
					consultFragment.tabContainer.getHeight());
			consultFragment.tabGroup.setLayoutParams(para);

			// 也将指针设置为相应的宽度
			para = new LayoutParams(consultFragment.indicator.getWidth(),
					ConsultFragment.indicatorHeight);
			// 指针需要设置leftmargin
			para.leftMargin = (ScreenUtils.getScreenSize(consultFragment
					.getActivity())[0] - consultFragment.tabGroup.getWidth()) / 2;
			// The margin centres the indicator under the group. For example, a 1080 px screen and
			// a 600 px tab group give (1080 - 600) / 2 = 240.
			consultFragment.indicator.setLayoutParams(para);
		}
	}
}
