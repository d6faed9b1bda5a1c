/*
 * Runs on the UI thread after a failed login: closes the loading dialog, then opens the login
 * screen, or only finishes when the flag extra was set.
 */
package com.syvovio.tty.doctor.guide;

final class GuideDismissTask implements Runnable
{
	final GuideActivity guideActivity;
	
	GuideDismissTask(GuideActivity guideActivity)
	{
		this.guideActivity = guideActivity;
	}

	@Override
	public final void run()
	{
		guideActivity.dismissLoadingDialog();
		guideActivity.startLoginActivity();
	}
}
