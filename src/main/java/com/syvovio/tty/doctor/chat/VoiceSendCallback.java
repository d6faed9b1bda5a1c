/*
 * A distinct type for voice sends with no code of its own; the final methods of TextSendCallback
 * define its behavior.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.chat.EMMessage;

/**
 * 语音消息的发送回调，与文字消息相同：发送结束时把消息id记到会话下。
 */
final class VoiceSendCallback extends TextSendCallback {

    VoiceSendCallback(ChatModel model, EMMessage message, String sessionId, ChatModel.SendCallback callback) {
        super(model, message, sessionId, callback);
    }
}
