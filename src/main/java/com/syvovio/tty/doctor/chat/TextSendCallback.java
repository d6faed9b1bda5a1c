/*
 * Chat-SDK send callback that records the sent message under its recipient and session, then
 * forwards each event to a ChatModel.SendCallback.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * 文字消息的发送回调。发送结束时（成功或失败）把消息id记到会话下，
 * 之后 ChatModel.getMessage 才能重新载入这条消息。
 */
class TextSendCallback implements EMCallBack {
    private final ChatModel model;
    private final EMMessage message;
    private final String sessionId;
    private final ChatModel.SendCallback callback;

    TextSendCallback(ChatModel model, EMMessage message, String sessionId, ChatModel.SendCallback callback) {
        this.model = model;
        this.message = message;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        // Recording runs first, with the recipient, session, id and send time, so the model is
        // updated before the caller hears the result.
        model.addLocalMessageId(message.getTo(), sessionId, message.getMsgId(), message.getMsgTime());
        callback.onSuccess(message);
    }

    @Override
    public final void onError(int code, String error) {
        model.addLocalMessageId(message.getTo(), sessionId, message.getMsgId(), message.getMsgTime());
        callback.onError(code, error);
    }

    @Override
    public final void onProgress(int progress, String status) {
        // Progress is forwarded without recording anything.
        callback.onProgress(progress, status);
    }
}
