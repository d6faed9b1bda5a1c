/*
 * Dialog button handler that sends the user to login. On any button it opens LoginActivity through
 * the fragment and then finishes the given activity, so that activity is removed from the back
 * stack.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.DialogInterface;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.user.LoginActivity;

final class LoginRedirectListener implements DialogInterface.OnClickListener {
	final BaseFragment fragment;
	private final BaseActivity activity;

	LoginRedirectListener(BaseFragment fragment, BaseActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.openActivity(LoginActivity.class);
		activity.finish();
	}
}
