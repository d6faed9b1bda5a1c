/*
 * Appends a list of messages to the activity's message adapter and then calls refreshSelectLast,
 * so the refresh already sees the new items.
 */
package com.syvovio.tty.doctor.chat;

import java.util.List;

final class AddDataRunnable implements Runnable {
    private final List messages;
    final ChatActivity activity;

    AddDataRunnable(ChatActivity chatActivity, List list) {
        this.activity = chatActivity;
        this.messages = list;
    }

    @Override
    public final void run() {
        activity.messageAdapter.addData(this.messages);
        activity.messageAdapter.refreshSelectLast();
    }
}
