/*
 * Splash screen that, after a 3000 ms delay through SplashHandler, opens the guide if the stored
 * version name changed or the guide was never finished, and otherwise the login screen. If
 * auto-login is on and credentials are saved, it binds LoginService during that wait. A success or
 * failure callback cancels the pending delayed message and goes on to the main or login screen.
 * onDestroy removes the callback and unbinds.
 */
package com.syvovio.tty.doctor.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.user.LoginService;
import com.syvovio.tty.doctor.user.UserModel;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;
import com.example.smarthome_doctor.R;

/**
 * 闪屏界面
 * 
 */

@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity implements LoginService.LoginCallback
{
	private UserModel userModel;
	/**
	 * Receives the delayed navigation messages 1001 and 1002 sent from onStart.
	 */
	private Handler handler = new SplashHandler(this);
	
	//登录相关的变量
    LoginService loginService;
    /** Whether bindService bound loginConnection; it stays bound until onDestroy unbinds it. */
    private boolean loginBound;
    boolean loginStarted = false;
    /**
     * Empty until onStart reads them; SplashServiceConnection logs in with these values.
     */
    String savedName ="";
    String savedPwd = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userModel = new UserModel(this);
		// 再次启动程序时接收到信息，防止创建Activity，直接返回
		if (!isTaskRoot())
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN))
			{
				finish();
				return;
			}
		}
		setContentView(R.layout.splash_activity);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The current version is saved before the comparison, so only the first start after an
		// install or update sees a mismatch. A fresh install compares against "" and goes to the
		// guide.
		String newVersionName = ScreenUtils.getVersionName(this);
		String oldVersionName = PreferencesUtils.getString(
				"sharedpreferences_app_version_name", "");
		PreferencesUtils.putString("sharedpreferences_app_version_name",
				newVersionName);
		newVersionName = PreferencesUtils.getString(
				"sharedpreferences_app_version_name", "");
		boolean guideShown = PreferencesUtils.getBoolean(
				"sharedpreferences_app_guide_once", false);
		if (newVersionName.equals(oldVersionName) && guideShown)
		{
			boolean autoLogin = userModel.isAutoLogin();
			savedName = userModel.getSaveName();
			savedPwd = userModel.getSavePwd();
			if(autoLogin)
			{
				// Auto-login is on, but the name or password is empty, so the stored login data is
				// cleared instead of binding.
				if(TextUtils.isEmpty(savedName) || TextUtils.isEmpty(savedPwd))
				{
					//不满足自登陆条件, 清除自登陆相关数据
					userModel.clearLocalData();
				}
				else
				{
					loginBound = bindService(new Intent(SplashActivity.this, LoginService.class), loginConnection, Context.BIND_AUTO_CREATE);
				}
			}
			// Message 1002 fires after 3000 ms unless loginSuccess or loginFail removes it first.
			handler.sendEmptyMessageDelayed(1002, 3000); // 3s后跳转登录界面
		} else
		{
			// 版本变化或未引导过，跳转引导页
			handler.sendEmptyMessageDelayed(1001, 3000);
		}

	}

	static void startMainActivity(SplashActivity activity)
	{
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("type", "0");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	static void startGuideActivity(SplashActivity activity)
	{
		activity.startActivity(new Intent(activity, GuideActivity.class));
		activity.finish();
	}

	static void startLoginActivity(SplashActivity activity)
	{
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
	
	@Override
	public void loginStart(boolean silence)
	{
		//自登陆, 显示进度
		runOnUiThread(new SplashLoadingTask(this));
	}

	@Override
	public void loginSuccess()
	{
		// Removes the pending 1002 so the delay does not also open the login screen after this
		// result.
		handler.removeMessages(1002);
		runOnUiThread(new SplashLoginSuccessTask(this));
	}
	
	@Override
	public void loginFail()
	{
		handler.removeMessages(1002);
		//直接进登录页面
		runOnUiThread(new SplashLoginFailTask(this));
	}
	
	@Override
	protected void onDestroy()
	{
		// loginService is null unless connected; the binding itself lasts from bindService.
		if(loginService != null)
		{
			loginService.removeLoginCallback(className);
		}
		if(loginBound)
		{
			unbindService(loginConnection);
		}
		super.onDestroy();
	}
	
	private ServiceConnection loginConnection = new SplashServiceConnection(this);
}
