/*
 * Seek bar listener for the adapter's player. It raises the adapter's suspended flag for as long
 * as the user drags. On release it converts the bar position to a time in the track and seeks
 * there.
 */
package com.syvovio.tty.doctor.workspace;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final PhoneServiceActivity.PhoneServiceAdapter adapter;

	ProgressSeekListener(PhoneServiceActivity.PhoneServiceAdapter adapter)
	{
		this.adapter = adapter;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
	}

	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		this.adapter.suspended = true;
	}

	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		int progress = seekBar.getProgress();
		int duration = this.adapter.player.getDuration();
		int max = seekBar.getMax();
		// Scales progress from the bar's 0..max range to the track length, widened to long so
		// duration times progress cannot overflow int; for example, duration 60000, progress 25
		// and max 100 give 15000.
		int seekPosition = (int) ((long) duration * progress / max);
		this.adapter.player.seekTo(seekPosition);
		this.adapter.suspended = false;
	}
}
