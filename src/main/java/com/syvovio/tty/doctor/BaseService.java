/*
 * Base class for the app's services that sets tag to the concrete subclass's simple name in
 * onCreate and keeps at most one toast showing, so a new short toast always replaces the one
 * before it.
 */
package com.syvovio.tty.doctor;

import android.app.Service;
import android.content.Intent;
import android.widget.Toast;

public abstract class BaseService extends Service
{

	/** TAG用于Log */
	public String tag;

	/** 应用程序唯一的Toast */
	protected Toast toast;

	/**
	 * Toast提示
	 * 
	 * @param textId
	 */
	protected final void showToast(final int textId)
	{
		// Resolves the string resource first so both overloads share the single-toast rule.
		showToast(getString(textId));
	}

	protected final void showToast(final CharSequence text)
	{

		if (toast != null)
		{
			toast.cancel();// 取消原本的toast，以免在后有toast处理的时候，前面一个toast无法”Toast.LENGTH_SHORT“消除的情况。
			toast = null;
		}

		toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		tag = this.getClass().getSimpleName();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return super.onStartCommand(intent, flags, startId);
	}

}
