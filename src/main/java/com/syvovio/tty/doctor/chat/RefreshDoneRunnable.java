/*
 * Ends a pull-to-refresh that did not start a sync, showing a toast for the reason and stopping
 * the spinner.
 */
package com.syvovio.tty.doctor.chat;

import com.example.smarthome_doctor.R;

final class RefreshDoneRunnable implements Runnable {
    final RefreshListener listener;

    RefreshDoneRunnable(RefreshListener refreshListener) {
        this.listener = refreshListener;
    }

    @Override
    public final void run() {
        // A null service or remaining pages give the sync-failed toast; no remaining pages give
        // the finished toast. A null service with canLoadMore false shows both.
        if (listener.activity.chatService == null || listener.activity.canLoadMore) {
            listener.activity.showToast(R.string.chat_sync_msgs_fail);
        }
        if (!listener.activity.canLoadMore) {
            listener.activity.showToast(R.string.chat_sync_msgs_finish);
        }
        listener.activity.swipeRefreshLayout.setRefreshing(false);
    }
}
