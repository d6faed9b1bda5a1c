/*
 * After a failed auto-login, clears the auto-login preference so the next launch does not retry,
 * closes the dialog and opens the login screen.
 */
package com.syvovio.tty.doctor.guide;

import com.syvovio.tty.doctor.util.PreferencesUtils;

final class SplashLoginFailTask implements Runnable
{
	final SplashActivity splashActivity;
	
	SplashLoginFailTask(SplashActivity splashActivity)
	{
		this.splashActivity = splashActivity;
	}

	@Override
	public final void run()
	{
		PreferencesUtils.remove("PREFERENCE_USER_AUTO_LOGIN");
		splashActivity.dismissLoadingDialog();
		SplashActivity.startLoginActivity(splashActivity);
	}
}
