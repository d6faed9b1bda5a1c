/*
 * Retry click for the workspace: starts a reload through onRefresh, then replaces the empty view's
 * text with the loading string while data is fetched.
 */
package com.syvovio.tty.doctor.fragment;

import android.view.View;

import com.example.smarthome_doctor.R;

final class WokSpaceRetryListener implements View.OnClickListener
{
	final WokSpaceConfirmedFragment wokSpaceFragment;

	WokSpaceRetryListener(WokSpaceConfirmedFragment wokSpaceFragment)
	{
		this.wokSpaceFragment = wokSpaceFragment;
	}

	@Override
	public final void onClick(View v)
	{
		wokSpaceFragment.onRefresh();
		wokSpaceFragment.emptyView.setText(R.string.loading);
	}
}
