/*
 * Runnable that asks the chat SDK to fetch, asynchronously, the message held in its owning
 * ImageLoadTask.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.chat.EMChatManager;

final class ChatFetchTask implements Runnable {
	final ImageLoadTask owner;

	ChatFetchTask(ImageLoadTask ownerTask) {
		owner = ownerTask;
	}

	@Override
	public final void run() {
		EMChatManager.getInstance().asyncFetchMessage(owner.message);
	}
}
