/*
 * Holds a VoiceListAdapter so its data-change notification can be posted as a Runnable; it belongs
 * on the UI thread.
 */
package com.syvovio.tty.doctor.adapter;

final class AdapterNotifyRunnable implements Runnable
{

	final VoiceListAdapter adapter;

	AdapterNotifyRunnable(final VoiceListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void run()
	{
		// Redraws the voice list rows from the adapter's current data.
		this.adapter.notifyDataSetChanged();

	}

}
