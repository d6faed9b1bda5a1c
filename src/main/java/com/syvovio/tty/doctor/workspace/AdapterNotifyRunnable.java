/*
 * Runnable whose only job is to make the phone service adapter redraw its rows, for code that
 * needs a task instead of a direct call.
 */
package com.syvovio.tty.doctor.workspace;

/**
 * notify刷新数据
 * @ClassName: AdapterNotifyRunnable
 */
final class AdapterNotifyRunnable implements Runnable
{
	final PhoneServiceActivity.PhoneServiceAdapter adapter;

	AdapterNotifyRunnable( PhoneServiceActivity.PhoneServiceAdapter adapter)
	{
		this.adapter = adapter;
	}

	public final void run()
	{
		this.adapter.notifyDataSetChanged();
	}
}
