/*
 * Holds the phone service adapter and, when run, calls notifyDataSetChanged on it so the list
 * redraws its items.
 */
package com.syvovio.tty.doctor.workspace;

/**
 * 更新数据
 * @ClassName: AdapterUpdateRunnable
 */
final class AdapterUpdateRunnable implements Runnable
{
	final PhoneServiceActivity.PhoneServiceAdapter adapter;

	AdapterUpdateRunnable(PhoneServiceActivity.PhoneServiceAdapter adapter)
	{
		this.adapter = adapter;
	}

	public final void run()
	{
		this.adapter.notifyDataSetChanged();
	}
}
