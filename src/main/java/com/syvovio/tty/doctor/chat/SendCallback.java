/*
 * Chat SDK send callback for one row that hands success and error to the UI thread as runnables;
 * progress has no work here.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;

final class SendCallback implements EMCallBack {
    private final ChatAdapter.ViewHolder viewHolder;
    final ChatAdapter adapter;

    SendCallback(ChatAdapter adapter, ChatAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onError(int error, String msg) {
        // Both outcomes are posted through runOnUiThread because they change views.
        adapter.activity.runOnUiThread(new SendErrorRunnable(this, this.viewHolder));
    }

    @Override
    public final void onProgress(int progress, String status) {
    }

    @Override
    public final void onSuccess() {
        adapter.activity.runOnUiThread(new SendSuccessRunnable(this, this.viewHolder));
    }
}
