/*
 * Handles a tap on one voice row by making it the host's playing row, redrawing the list so its
 * player area opens, and streaming its voice URL.
 */
package com.syvovio.tty.doctor.adapter;

import android.view.View;

import com.syvovio.tty.doctor.db.domain.WarningDetail;

final class PlayItemListener implements View.OnClickListener {
	final VoiceListAdapter host;
	private final int position;
	private final WarningDetail detail;
	
	PlayItemListener(VoiceListAdapter host, int position, WarningDetail detail) {
		this.host = host;
		this.position = position;
		this.detail = detail;
	}

	@Override
	public final void onClick(View v) {
		// Tapping the row that is already playing does nothing, so its playback is not restarted.
		if (host.playingPosition != this.position) {
			host.playingPosition = this.position;
			host.notifyDataSetChanged();
			host.player.playUrl(this.detail.getVoiceUrl());
		}
	}
}
