/*
 * After a successful auto-login, closes the loading dialog and moves on through
 * GuideActivity.startMainActivity.
 */
package com.syvovio.tty.doctor.guide;

final class GuideLoginSuccessTask implements Runnable
{
	final GuideActivity guideActivity;
	
	GuideLoginSuccessTask(GuideActivity guideActivity)
	{
		this.guideActivity = guideActivity;
	}

	@Override
	public final void run()
	{
		guideActivity.dismissLoadingDialog();
		GuideActivity.startMainActivity(guideActivity);
	}
}
