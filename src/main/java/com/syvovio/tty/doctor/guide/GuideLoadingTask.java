/*
 * Shows the "login ongoing" loading dialog; posted to the UI thread when LoginService reports that
 * a login has started.
 */
package com.syvovio.tty.doctor.guide;

import com.example.smarthome_doctor.R;

final class GuideLoadingTask implements Runnable
{
	final GuideActivity guideActivity;
	
	GuideLoadingTask(GuideActivity guideActivity)
	{
		this.guideActivity = guideActivity;
	}

	@Override
	public final void run()
	{
		guideActivity.showLoadingDialog(R.string.login_ongoing);
	}
}
