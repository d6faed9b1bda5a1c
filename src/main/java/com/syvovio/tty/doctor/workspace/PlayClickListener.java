/*
 * Play button handler: calls start on the adapter's shared player, the same player
 * PauseClickListener pauses.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

final class PlayClickListener implements View.OnClickListener
{
	final PhoneServiceActivity.PhoneServiceAdapter adapter;

	PlayClickListener(PhoneServiceActivity.PhoneServiceAdapter adapter)
	{
		this.adapter = adapter;
	}

	public final void onClick(View view)
	{
		this.adapter.player.start();
	}
}
