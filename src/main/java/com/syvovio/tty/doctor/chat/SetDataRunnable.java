package com.syvovio.tty.doctor.chat;

import java.util.List;

/**
 * Replaces the adapter's data on the UI thread and scrolls to the newest message.
 */
final class SetDataRunnable implements Runnable {
    private final List messages;
    final ChatActivity activity;

    SetDataRunnable(ChatActivity chatActivity, List list) {
        this.activity = chatActivity;
        this.messages = list;
    }

    @Override
    public final void run() {
        activity.messageAdapter.setData(this.messages);
        activity.messageAdapter.refreshSelectLast();
    }
}
