/*
 * Ends a failed history sync on the UI thread: stops any running refresh spinner and shows the
 * sync-failed toast.
 */
package com.syvovio.tty.doctor.chat;

import com.example.smarthome_doctor.R;

final class SyncFailRunnable implements Runnable {
    final ChatActivity activity;

    SyncFailRunnable(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void run() {
        // The layout may be null or idle; only a running spinner is stopped.
        if (activity.swipeRefreshLayout != null && activity.swipeRefreshLayout.isRefreshing()) {
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        activity.showToast(R.string.chat_sync_msgs_fail);
    }
}
