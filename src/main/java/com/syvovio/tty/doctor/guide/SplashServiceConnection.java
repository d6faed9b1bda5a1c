/*
 * Links SplashActivity to LoginService. On connect it stores the service, registers the activity
 * as a login callback under its className, and starts a login with the saved credentials.
 */
package com.syvovio.tty.doctor.guide;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.syvovio.tty.doctor.user.LoginService;

final class SplashServiceConnection implements ServiceConnection
{
	final SplashActivity splashActivity;
	
	SplashServiceConnection(SplashActivity splashActivity)
	{
		this.splashActivity = splashActivity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
	    splashActivity.loginService = ((LoginService.LoginBinder)service).getService();
	    splashActivity.loginService.addLoginCallback(splashActivity, splashActivity.className);
	    
	    // If a login is already running, nothing new starts; the result comes through the
	    // callbacks or the 1002 timeout.
	    if(!splashActivity.loginService.isStartToLogin())
	    {
	        splashActivity.loginService.startToLogin(splashActivity.savedName, splashActivity.savedPwd);
	    }
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		splashActivity.loginService = null;
	}
}
