/*
 * Posts a redraw of the phone service list as a Runnable: running it calls notifyDataSetChanged on
 * the held adapter, nothing more.
 */
package com.syvovio.tty.doctor.workspace;

/**
 * @ClassName: AdapterRedrawRunnable
 * @Description: Runnable重新绘制适配器
 */
final class AdapterRedrawRunnable implements Runnable
{
	final PhoneServiceActivity.PhoneServiceAdapter adapter;

	AdapterRedrawRunnable(PhoneServiceActivity.PhoneServiceAdapter adapter)
	{
		this.adapter = adapter;
	}

	public final void run()
	{
		this.adapter.notifyDataSetChanged();
	}
}
