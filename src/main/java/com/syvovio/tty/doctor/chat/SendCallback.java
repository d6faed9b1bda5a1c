package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;

/**
 * Send callback for a message. Both outcomes hop to the UI thread because the SDK may call back on
 * another thread.
 */
final class SendCallback implements EMCallBack {
    private final ChatAdapter.ViewHolder viewHolder;
    final ChatAdapter outer;

    SendCallback(ChatAdapter adapter, ChatAdapter.ViewHolder viewHolder) {
        this.outer = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onError(int error, String msg) {
        outer.activity.runOnUiThread(new SendErrorRunnable(this, this.viewHolder));
    }

    @Override
    public final void onProgress(int progress, String status) {
    }

    @Override
    public final void onSuccess() {
        outer.activity.runOnUiThread(new SendSuccessRunnable(this, this.viewHolder));
    }
}
