/*
 * Lets the user drag a row's seek bar. While a drag is in progress, the host's seeking flag keeps
 * playback callbacks from redrawing over it. On release, the bar position is scaled to a player
 * offset.
 */
package com.syvovio.tty.doctor.adapter;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final VoiceListAdapter host;
	
	SeekListener(VoiceListAdapter host) {
		this.host = host;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		this.host.seeking = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// For example, progress 50 of max 100 with a duration of 240000 seeks to 120000.
		int progress = seekBar.getProgress();
		int duration = this.host.player.getDuration();
		int max = seekBar.getMax();
		// long arithmetic: progress * duration overflows int for longer recordings
		this.host.player.seekTo((int) ((long) progress * duration / max));
		this.host.seeking = false;
	}
}
