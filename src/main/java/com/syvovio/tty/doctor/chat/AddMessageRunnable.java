package com.syvovio.tty.doctor.chat;

import com.easemob.chat.EMMessage;

/**
 * Adds one message on the UI thread and scrolls to it.
 */
final class AddMessageRunnable implements Runnable {
    private final EMMessage message;
    final ChatActivity activity;

    AddMessageRunnable(ChatActivity chatActivity, EMMessage eMMessage) {
        this.activity = chatActivity;
        this.message = eMMessage;
    }

    @Override
    public final void run() {
        activity.messageAdapter.addMessage(this.message);
        activity.messageAdapter.refreshSelectLast();
    }
}
