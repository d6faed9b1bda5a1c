package com.syvovio.tty.doctor.chat;

import android.view.View;

/**
 * Attached to the status icon of every sent row in getView.
 */
final class StatusClickListener implements View.OnClickListener {

	final ChatAdapter adapter;

	StatusClickListener(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View paramView) {

	}
}
