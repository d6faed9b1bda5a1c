/*
 * Ends a history sync on the UI thread: stops any running refresh spinner and shows the failure
 * toast only when the result flag is false.
 */
package com.syvovio.tty.doctor.chat;

import com.example.smarthome_doctor.R;

final class SyncResultRunnable implements Runnable {
    private final boolean success;
    final ChatActivity activity;

    SyncResultRunnable(ChatActivity chatActivity, boolean isNewDataAdded) {
        this.activity = chatActivity;
        this.success = isNewDataAdded;
    }

    @Override
    public final void run() {
        if (activity.swipeRefreshLayout != null && activity.swipeRefreshLayout.isRefreshing()) {
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        // The flag is the constructor's isNewDataAdded, so a sync that added nothing new also gets
        // the failure toast.
        if (!this.success) {
            activity.showToast(R.string.chat_sync_msgs_fail);
        }
    }
}
