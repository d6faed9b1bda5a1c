/*
 * After a send succeeds, hides the row's progress view, keeping its space, and redraws the list
 * through the callback's adapter.
 */
package com.syvovio.tty.doctor.chat;

import android.view.View;

final class SendSuccessRunnable implements Runnable {
    private final ChatAdapter.ViewHolder viewHolder;
    final SendCallback parent;

    SendSuccessRunnable(SendCallback callback, ChatAdapter.ViewHolder viewHolder) {
        this.parent = callback;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void run() {
        this.viewHolder.progress.setVisibility(View.INVISIBLE);
        parent.adapter.notifyDataSetChanged();
    }
}
