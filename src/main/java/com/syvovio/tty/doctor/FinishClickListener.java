/*
 * Click listener that finishes the activity it was built with, so any view it is attached to acts
 * as a close button.
 */
package com.syvovio.tty.doctor;

import android.view.View;

/**
 * 关闭
 */
final class FinishClickListener implements View.OnClickListener
{

	final BaseActivity activity;

	FinishClickListener(final BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		activity.finish();

	}

}
