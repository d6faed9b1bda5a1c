/*
 * Resumes the host adapter's player when a row's play button is tapped.
 */
package com.syvovio.tty.doctor.adapter;

import android.view.View;

final class StartPlaybackListener implements View.OnClickListener {
	final VoiceListAdapter host;
	
	StartPlaybackListener(VoiceListAdapter host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		this.host.player.start();
	}
}
