/*
 * After a successful auto-login, closes the loading dialog and opens the main screen through
 * SplashActivity.startMainActivity.
 */
package com.syvovio.tty.doctor.guide;

final class SplashLoginSuccessTask implements Runnable
{
	final SplashActivity splashActivity;
	
	SplashLoginSuccessTask(SplashActivity splashActivity)
	{
		this.splashActivity = splashActivity;
	}

	@Override
	public final void run()
	{
		splashActivity.dismissLoadingDialog();
		SplashActivity.startMainActivity(splashActivity);
	}
}
