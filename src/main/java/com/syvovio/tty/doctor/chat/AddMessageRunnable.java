/*
 * Adds one chat SDK message to the activity's adapter, then calls refreshSelectLast; both calls
 * run as one posted unit, add first so the refresh includes the message.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.chat.EMMessage;

final class AddMessageRunnable implements Runnable {
    private final EMMessage message;
    final ChatActivity activity;

    AddMessageRunnable(ChatActivity chatActivity, EMMessage message) {
        this.activity = chatActivity;
        this.message = message;
    }

    @Override
    public final void run() {
        activity.messageAdapter.addMessage(this.message);
        activity.messageAdapter.refreshSelectLast();
    }
}
