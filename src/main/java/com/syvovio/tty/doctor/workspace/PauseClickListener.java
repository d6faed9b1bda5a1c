/*
 * Pause button handler: pauses the player held by the adapter, the same player that
 * PlayClickListener starts.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

final class PauseClickListener implements View.OnClickListener
{
	final PhoneServiceActivity.PhoneServiceAdapter adapter;

	PauseClickListener(PhoneServiceActivity.PhoneServiceAdapter adapter)
	{
		this.adapter = adapter;
	}

	public final void onClick(View view)
	{
		this.adapter.player.pause();
	}
}
