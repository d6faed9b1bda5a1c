/*
 * A Handler tied to an IndividualServiceActivity. Any message it receives, whatever its what
 * value, redraws that activity's adapter from its model's data and then runs the activity's
 * onRefresh.
 */
package com.syvovio.tty.doctor.workspace;

import android.os.Handler;
import android.os.Message;

final class ServiceRefreshHandler extends Handler
{
	final IndividualServiceActivity activity;

	ServiceRefreshHandler(IndividualServiceActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Redraws the rows with the latest local chat messages, then reloads the services from the
	 * first page.
	 */
	public final void handleMessage(Message message)
	{
		this.activity.adapter.setData(this.activity.model.getData());
		this.activity.onRefresh();
	}
}
