/*
 * Merges bursts of data-change broadcasts into one delayed message on the activity's handler.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DataChangeReceiver extends BroadcastReceiver
{
	final IndividualServiceActivity activity;

	DataChangeReceiver(IndividualServiceActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * New messages or a claimed question refresh the list. Broadcasts within 300 ms give one
	 * refresh.
	 */
	public final void onReceive(Context context, Intent intent)
	{
		// Removing the pending message first restarts the wait: broadcasts at 0, 100 and 250 ms
		// give one message at 550 ms.
		this.activity.handler.removeMessages(10193);
		this.activity.handler.sendEmptyMessageDelayed(10193, 300L);
	}
}
