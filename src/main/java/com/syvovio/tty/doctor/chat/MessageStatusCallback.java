/*
 * Chat SDK callback that takes success and error down the same path: both ask the adapter to
 * update the send status, passing the message and row view holder it was built with; progress
 * reports have no work.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

final class MessageStatusCallback implements EMCallBack {
    private final EMMessage message;
    private final ChatAdapter.ViewHolder viewHolder;
    final ChatAdapter adapter;

    MessageStatusCallback(ChatAdapter adapter, EMMessage message, ChatAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.message = message;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onError(int code, String error) {
        adapter.updateSendStatus(this.message, this.viewHolder);
    }

    @Override
    public final void onProgress(int progress, String status) {
    }

    @Override
    public final void onSuccess() {
        adapter.updateSendStatus(this.message, this.viewHolder);
    }
}
