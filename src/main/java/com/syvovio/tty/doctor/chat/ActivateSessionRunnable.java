package com.syvovio.tty.doctor.chat;

/**
 * Marks the activity's current session as active in the chat model.
 */
final class ActivateSessionRunnable implements Runnable {
    final ChatActivity activity;

    ActivateSessionRunnable(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void run() {
        String tag = activity.className;
        new StringBuilder("onSuccess active ").append(activity.session);
        activity.chatModel.activeSession(activity.session);
    }
}
