/*
 * Click listener that pauses the player held by the VoiceListAdapter it was given, whatever view
 * was clicked.
 */
package com.syvovio.tty.doctor.adapter;

import android.view.View;

/**
 * 暂停音频播放
 */
final class PlayerPauseClickListener implements View.OnClickListener
{

	final VoiceListAdapter listAdapter;

	PlayerPauseClickListener(VoiceListAdapter listAdapter)
	{
		this.listAdapter = listAdapter;
	}

	@Override
	public final void onClick(final View v)
	{
		listAdapter.player.pause();

	}

}
