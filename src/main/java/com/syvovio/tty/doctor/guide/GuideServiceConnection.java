/*
 * Links GuideActivity to LoginService. On connect it stores the service, registers the activity as
 * a login callback under its className, and starts a login with the saved name and password.
 */
package com.syvovio.tty.doctor.guide;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syvovio.tty.doctor.user.LoginService;

final class GuideServiceConnection implements ServiceConnection
{
	final GuideActivity guideActivity;
	
	GuideServiceConnection(GuideActivity guideActivity)
	{
		this.guideActivity = guideActivity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		guideActivity.loginService = ((LoginService.LoginBinder) service)
				.getService();
		guideActivity.loginService.addLoginCallback(guideActivity,
				guideActivity.className);

		// If the service has already started a login, it is stopped and a failure is reported
		// instead of starting a second login.
		if (!guideActivity.loginService.isStartToLogin())
		{
			guideActivity.loginService.startToLogin(
					guideActivity.savedName, guideActivity.savedPwd);
		} else
		{
			guideActivity.loginService.stopSelf();
			guideActivity.tipLoginFail();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		// Once null, onDestroy skips removeLoginCallback.
		guideActivity.loginService = null;
	}

}
