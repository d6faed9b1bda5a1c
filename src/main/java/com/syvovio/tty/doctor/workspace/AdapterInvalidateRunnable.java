/*
 * Wraps the adapter's notifyDataSetChanged in a Runnable, so a full list redraw can be posted and
 * run later from any Runnable queue.
 */
package com.syvovio.tty.doctor.workspace;

/**
 * @ClassName: AdapterInvalidateRunnable
 * @Description: Runnable通知适配器刷新
 */
final class AdapterInvalidateRunnable implements Runnable 
{
	final PhoneServiceActivity.PhoneServiceAdapter adapter;

	AdapterInvalidateRunnable(PhoneServiceActivity.PhoneServiceAdapter adapter) 
	{
		this.adapter = adapter;
	}

	public final void run() 
	{
		this.adapter.notifyDataSetChanged();
	}
}
