/*
 * Adds no code of its own; the final methods of TextSendCallback fix its behavior.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.chat.EMMessage;

/**
 * 图片消息的发送回调，与文字消息相同：发送结束时把消息id记到会话下。
 */
final class PictureSendCallback extends TextSendCallback {

    PictureSendCallback(ChatModel model, EMMessage message, String sessionId, ChatModel.SendCallback callback) {
        super(model, message, sessionId, callback);
    }
}
