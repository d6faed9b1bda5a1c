/*
 * Shows three inflated guide pages in a ViewPager. The enter button on the last page calls
 * startUse, which either binds LoginService for an automatic login with the saved name and
 * password, or goes straight to the login screen. LoginService reports back through the
 * LoginCallback methods, and each one posts a small task that shows or dismisses the loading
 * dialog and then leaves for the main or login screen. When the "flag" extra is true, those exits
 * only finish this activity. GuideServiceConnection registers the callback, and onDestroy removes
 * it and undoes the binding.
 */
package com.syvovio.tty.doctor.guide;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.user.LoginService;
import com.syvovio.tty.doctor.user.UserModel;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页
 * 
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, LoginService.LoginCallback
{

	private ViewPager viewPager;
	private List<View> pageViews;
	private GuideViewPageAdapter pagerAdapter;
	private int currentPage;
	/**
	 * Set from the "flag" intent extra; when true, leaving the guide finishes it without opening
	 * another screen.
	 */
	boolean flagExtra = false;
	
	/**
	 * Fills loginService once the bind in startUse connects.
	 */
	private ServiceConnection loginConnection = new GuideServiceConnection(this);
	
	//登录相关的变量
	LoginService loginService;
	/** Whether bindService bound loginConnection; it stays bound until onDestroy unbinds it. */
	private boolean loginBound;
	/**
	 * Read once in onCreate; GuideServiceConnection passes them to startToLogin.
	 */
	String savedName;
	String savedPwd;
	UserModel userModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userModel = new UserModel(this);
		setContentView(R.layout.guide_activity);
		flagExtra = getIntent().getBooleanExtra("flag", false);

		savedName = userModel.getSaveName();
		savedPwd = userModel.getSavePwd();
		
		// 准备数据
        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.guide1, null));
        pageViews.add(inflater.inflate(R.layout.guide2, null));
        pageViews.add(inflater.inflate(R.layout.guide3, null));
		
        pagerAdapter = new GuideViewPageAdapter(pageViews,this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);  
        viewPager.setOnPageChangeListener(this);  
        currentPage = 0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		// Accepts only positions 0 to pageViews.size() - 1, that is 0 to 2 for the three pages.
		if (position >= 0 && (position)<= (pageViews.size() - 1))
		{
			if (currentPage != position)
			{
				currentPage = position;
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	public void startUse()
	{
		// Auto-login needs the stored flag and both a saved name and a saved password. If either
		// is empty, the flag is removed so later launches also skip it.
		boolean autoLogin = PreferencesUtils.getBoolean("PREFERENCE_USER_AUTO_LOGIN", false);
		if(autoLogin)
		{
			if(TextUtils.isEmpty(savedName) || TextUtils.isEmpty(savedPwd))
			{
				autoLogin = false;
				PreferencesUtils.remove("PREFERENCE_USER_AUTO_LOGIN");
			}
		}
		
		if(autoLogin)
		{
			// Remembers whether the bind succeeded, so onDestroy unbinds only a binding that
			// exists.
			loginBound = bindService(new Intent(GuideActivity.this, LoginService.class), loginConnection, Context.BIND_AUTO_CREATE);
		}
		else
		{
			startLoginActivity();
		}
	}
	
	final void startLoginActivity()
	{
		if(!flagExtra)
		{
			Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
			intent.putExtra("type", "0");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Finishes in both branches, so the guide never stays on the back stack.
		finish();
	}

	/**
	 * Static so that GuideLoginSuccessTask can call it with the activity it holds.
	 */
	static void startMainActivity(GuideActivity activity)
	{
		if(!activity.flagExtra)
		{
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("type", "0");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
		activity.finish();
	}
	
	/**
	 * The callbacks go through runOnUiThread, so they can arrive on any thread and the UI work
	 * still runs on the main thread.
	 */
	@Override
	public void loginStart(boolean silence)
	{
		//自登陆, 显示进度
		runOnUiThread(new GuideLoadingTask(this));
	}

	@Override
	public void loginSuccess()
	{
		runOnUiThread(new GuideLoginSuccessTask(this));
	}
	
	@Override
	public void loginFail()
	{
		//直接进登录页面
		runOnUiThread(new GuideDismissTask(this));
	}
	
	@Override
	protected void onDestroy()
	{
		// loginService is set only after connecting and cleared on disconnect; the binding
		// itself lasts from bindService, so it is undone whenever it was made.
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

	/**
	 * Called by GuideServiceConnection when the service is already logging in.
	 */
	public void tipLoginFail()
	{
		runOnUiThread(new GuideLoginFailTask(this));
	}
	
}
