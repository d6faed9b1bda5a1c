/*
 * Click on the guide's enter button. It stores that the guide has been seen, which SplashActivity
 * checks to skip the guide next time, then lets GuideActivity choose between auto-login and the
 * login screen.
 */
package com.syvovio.tty.doctor.guide;

import android.view.View;

import com.syvovio.tty.doctor.util.PreferencesUtils;

final class GuideEnterClickListener implements View.OnClickListener
{
	final GuideViewPageAdapter pagerAdapter;
	
	GuideEnterClickListener(GuideViewPageAdapter pagerAdapter)
	{
		this.pagerAdapter = pagerAdapter;
	}

	@Override
	public final void onClick(View v)
	{
		// 设置已经引导
		PreferencesUtils.putBoolean(
				"sharedpreferences_app_guide_once", true);
		pagerAdapter.guideActivity.startUse();
	}
}
