/*
 * Deferred refresh of the phone service adapter; run just tells the adapter its data changed so
 * the list rebuilds.
 */
package com.syvovio.tty.doctor.workspace;

final class AdapterRefreshRunnable implements Runnable 
{
	final PhoneServiceActivity.PhoneServiceAdapter adapter;

	AdapterRefreshRunnable(PhoneServiceActivity.PhoneServiceAdapter adapter) 
	{
		this.adapter = adapter;
	}

	public final void run() 
	{
		this.adapter.notifyDataSetChanged();
	}
}
