package com.syvovio.tty.doctor.chat;

import java.util.List;

/**
 * Replaces the adapter's data on the UI thread and, if asked, scrolls to the newest message.
 */
final class SetDataRunnable implements Runnable {
    private final List messages;
    private final boolean selectLast;
    final ChatActivity activity;

    SetDataRunnable(ChatActivity chatActivity, List list, boolean selectLast) {
        this.activity = chatActivity;
        this.messages = list;
        this.selectLast = selectLast;
    }

    @Override
    public final void run() {
        activity.messageAdapter.setData(this.messages);
        if (selectLast)
            activity.messageAdapter.refreshSelectLast();
        else
            activity.messageAdapter.refresh();
    }
}
