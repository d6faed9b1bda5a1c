/*
 * Handles the splash activity's delayed messages: 1000 opens the main screen, 1001 the guide, and
 * 1002 stops any connected login service and opens the login screen. Other codes are ignored.
 */
package com.syvovio.tty.doctor.guide;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler
{
	final SplashActivity splashActivity;
	
	SplashHandler(SplashActivity splashActivity)
	{
		this.splashActivity = splashActivity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1000:
			SplashActivity.startMainActivity(splashActivity);
			break;
		case 1001:
			SplashActivity.startGuideActivity(splashActivity);
			break;
		case 1002:
			// loginService is null when auto-login never bound it or the service disconnected.
			if(splashActivity.loginService != null)
			{
				splashActivity.loginService.stopSelf();
			}
			SplashActivity.startLoginActivity(splashActivity);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
