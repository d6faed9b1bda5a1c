package com.syvovio.tty.doctor.chat;

import android.view.View;

import com.easemob.chat.EMMessage;

/**
 * Attached to the status icon of every sent row in getView: a tap sends the row's message again.
 */
final class StatusClickListener implements View.OnClickListener {

	final ChatAdapter adapter;
	private final EMMessage message;
	private final ChatAdapter.ViewHolder holder;

	StatusClickListener(ChatAdapter adapter, EMMessage message, ChatAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.message = message;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		adapter.sendMsgInBackground(message, holder);
	}
}
