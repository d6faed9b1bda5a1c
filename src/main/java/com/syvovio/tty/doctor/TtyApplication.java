/*
 * Application entry point that stores itself as a static singleton and runs app-wide setup only in
 * the main process. That setup covers analytics, preferences, image loading, the HX chat helper
 * and the database. onCreate finds the current process name by its pid and compares it with the
 * package name. Other processes still get the instance set, but they skip init.
 */
package com.syvovio.tty.doctor;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.db.DatabaseHelper;
import com.syvovio.tty.doctor.util.AnalyticsUtils;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.syvovio.tty.doctor.util.PreferencesUtils;

import java.util.Iterator;
import java.util.List;

public class TtyApplication extends Application
{

	private final static String TAG = TtyApplication.class.getSimpleName();
	private static TtyApplication instance;

	/**
	 * 获得当前进程的名字
	 * 
	 * @param pid 进程ID
	 * @return 进程名称
	 */
	private String getProcessName(int pid)
	{
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();
		Iterator<RunningAppProcessInfo> iterator = runningAppList.iterator();
		while (iterator.hasNext())
		{
			RunningAppProcessInfo info = iterator.next();
			try
			{
				if (info.pid == pid)
				{
					return info.processName;
				}
			}
			catch (Exception e)
			{
			}
		}
		// Null means no running process matched the pid, and onCreate then treats this as not the
		// main process.
		return null;
	}

	public static TtyApplication getInstance()
	{
		return instance;
	}

	public void init()
	{
		AnalyticsUtils.init(this);
		PreferencesUtils.init(this);
		ImageLoaderUtils.init(this);
		HXSDKHelper.getInstance().onInit(this);
		DatabaseHelper.getInstance(this);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set before the process check so getInstance returns the application in every process.
		instance = this;
		String processName = getProcessName(android.os.Process.myPid());
		// 只在应用主进程中初始化
		if (processName == null || !processName.equalsIgnoreCase(getPackageName()))
		{
			return;
		}
		init();

	}

}
