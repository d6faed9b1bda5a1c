/*
 * Runnable that, when run, makes the activity's chat model activate the session the activity
 * currently holds.
 */
package com.syvovio.tty.doctor.chat;

final class ActivateSessionRunnable implements Runnable {
    final ChatActivity activity;

    ActivateSessionRunnable(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void run() {
        activity.chatModel.activeSession(activity.session);
    }
}
