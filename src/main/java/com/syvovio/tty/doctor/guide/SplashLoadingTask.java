/*
 * Shows the "login ongoing" loading dialog on the splash screen; posted to the UI thread when a
 * login starts.
 */
package com.syvovio.tty.doctor.guide;

import com.example.smarthome_doctor.R;

final class SplashLoadingTask implements Runnable
{
	final SplashActivity splashActivity;
	
	SplashLoadingTask(SplashActivity splashActivity)
	{
		this.splashActivity = splashActivity;
	}

	@Override
	public final void run()
	{
		splashActivity.showLoadingDialog(R.string.login_ongoing);
	}
}
