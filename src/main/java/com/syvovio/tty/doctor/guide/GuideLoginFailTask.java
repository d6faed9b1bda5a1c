/*
 * Handles a login that could not start because the service was already busy. It closes the dialog
 * and clears the auto-login preference so the next launch does not retry. It then shows a failure
 * toast and opens the login screen.
 */
package com.syvovio.tty.doctor.guide;

import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.example.smarthome_doctor.R;

final class GuideLoginFailTask implements Runnable
{
	final GuideActivity guideActivity;
	
	GuideLoginFailTask(GuideActivity guideActivity)
	{
		this.guideActivity = guideActivity;
	}

	@Override
	public final void run()
	{
		guideActivity.dismissLoadingDialog();
		PreferencesUtils.remove("PREFERENCE_USER_AUTO_LOGIN");
		guideActivity.showToast(R.string.login_failed);
		guideActivity.startLoginActivity();
	}
}
