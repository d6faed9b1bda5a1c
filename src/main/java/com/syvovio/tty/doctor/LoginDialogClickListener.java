/*
 * Dialog button listener that opens the login screen and then finishes the activity it was built
 * with, ignoring which button was pressed.
 */
package com.syvovio.tty.doctor;

import android.content.DialogInterface;

import com.syvovio.tty.doctor.user.LoginActivity;

/**
 * 登录对话框
 */
final class LoginDialogClickListener implements android.content.DialogInterface.OnClickListener
{

	final BaseActivity activity;

	LoginDialogClickListener(final BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{

		activity.openActivity(LoginActivity.class);
		activity.finish();
	}

}
