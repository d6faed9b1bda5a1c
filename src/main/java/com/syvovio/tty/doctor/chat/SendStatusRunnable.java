/*
 * Runs on the UI thread after a send attempt. On FAIL it shows a short toast, with one text for
 * error -2001 and a network hint for any other error. It then redraws every row whatever the
 * status.
 */
package com.syvovio.tty.doctor.chat;

import android.widget.Toast;

import com.easemob.chat.EMMessage;

final class SendStatusRunnable implements Runnable {

	final ChatAdapter adapter;
	private final EMMessage message;

	SendStatusRunnable(ChatAdapter adapter, EMMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public final void run() {
		if (message.status == EMMessage.Status.SUCCESS) {

		}
		else if (message.status == EMMessage.Status.FAIL) {
			if (message.getError() == -2001) {
				Toast.makeText(
						adapter.activity,
						"Send failed The message content is not allowed to be sent!",
						Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(
						adapter.activity,
						"Send failed" + "Please check the network or try again later",
						Toast.LENGTH_SHORT).show();
			}
		}
		adapter.notifyDataSetChanged();
	}
}
