/*
 * Handles the adapter's queued refresh codes: 0 redraws, 1 scrolls to the last message, 2 scrolls
 * to the position in arg1. Any other code is ignored.
 */
package com.syvovio.tty.doctor.chat;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {

	final ChatAdapter adapter;

	MessageHandler(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			adapter.notifyDataSetChanged();
			break;
		case 1:
			adapter.selectLast();
			break;
		case 2:
			int position = msg.arg1;
			adapter.listView.setSelection(position);
			break;
		}
	}
}
