/*
 * Runnable that calls refresh on the activity's message adapter, so the redraw can be posted to
 * the UI thread.
 */
package com.syvovio.tty.doctor.chat;

final class RefreshRunnable implements Runnable {
    final ChatActivity activity;

    RefreshRunnable(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void run() {
        activity.messageAdapter.refresh();
    }
}
