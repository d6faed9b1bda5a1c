/*
 * UI-thread step run when a message transfer succeeds: it hides the progress views of image rows
 * and then redraws the whole list through the adapter of the callback that created it.
 */
package com.syvovio.tty.doctor.chat;

import android.view.View;

import com.easemob.chat.EMMessage;

final class ImageSuccessRunnable implements Runnable {
    private final EMMessage message;
    private final ChatAdapter.ViewHolder viewHolder;
    final MessageProgressCallback parent;

    ImageSuccessRunnable(MessageProgressCallback callback, EMMessage message, ChatAdapter.ViewHolder viewHolder) {
        this.parent = callback;
        this.message = message;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void run() {
        // Only image rows hide the spinner and percent text; every message type still gets the
        // redraw below.
        if (this.message.getType() == EMMessage.Type.IMAGE) {
            this.viewHolder.progress.setVisibility(View.GONE);
            this.viewHolder.content.setVisibility(View.GONE);
        }
        parent.adapter.notifyDataSetChanged();
    }
}
