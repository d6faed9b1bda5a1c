/*
 * After a send error, hides the row's progress view with INVISIBLE, which keeps its layout space;
 * no redraw follows.
 */
package com.syvovio.tty.doctor.chat;

import android.view.View;

final class SendErrorRunnable implements Runnable {
    private final ChatAdapter.ViewHolder viewHolder;
    final SendCallback parent;

    SendErrorRunnable(SendCallback callback, ChatAdapter.ViewHolder viewHolder) {
        this.parent = callback;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void run() {
        this.viewHolder.progress.setVisibility(View.INVISIBLE);
    }
}
