/*
 * Chat SDK callback for one message row that hands progress and success to the UI thread through
 * the adapter's activity. Progress reaches the row only for image messages, through
 * ImageProgressRunnable; success posts ImageSuccessRunnable for every type, which hides image
 * progress views and redraws the list.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

final class MessageProgressCallback implements EMCallBack {
    private final EMMessage message;
    private final ChatAdapter.ViewHolder viewHolder;
    final ChatAdapter adapter;

    MessageProgressCallback(ChatAdapter adapter, EMMessage message, ChatAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.message = message;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onError(int error, String msg) {
    }

    @Override
    public final void onProgress(int progress, String status) {
        if (this.message.getType() == EMMessage.Type.IMAGE) {
            // Callbacks may arrive off the UI thread, so the view change is posted through
            // runOnUiThread.
            adapter.activity.runOnUiThread(new ImageProgressRunnable(this, this.viewHolder, progress));
        }
    }

    @Override
    public final void onSuccess() {
        adapter.activity.runOnUiThread(new ImageSuccessRunnable(this, this.message, this.viewHolder));
    }
}
