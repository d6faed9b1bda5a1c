/*
 * Handles a tap on a row's avatar by posting an AvatarClickRunnable to the UI thread of the
 * adapter's activity.
 */
package com.syvovio.tty.doctor.chat;

import android.view.View;

final class AvatarClickListener implements View.OnClickListener {

	final ChatAdapter adapter;

	AvatarClickListener(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.runOnUiThread(new AvatarClickRunnable(this));
	}
}
