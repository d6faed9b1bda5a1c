/*
 * Pull-to-refresh listener that asks the bound chat service for the next page of history, or else
 * closes the refresh.
 */
package com.syvovio.tty.doctor.chat;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ChatActivity activity;

    RefreshListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onRefresh() {
        // Sync starts only when the list's top item is visible, a service is bound and more pages
        // remain; otherwise RefreshDoneRunnable stops the spinner one second later.
        if (activity.messageList.getFirstVisiblePosition() == 0 && activity.chatService != null && activity.canLoadMore) {
            activity.chatService.startToSync(activity.consult.getId(), activity.syncPage);
        } else {
            new Handler().postDelayed(new RefreshDoneRunnable(this), 1000);
        }
    }
}
