/*
 * Answers the chat SDK's setting queries with constant values: only the sandbox and debug switches
 * are off, and every receipt and alert switch is on. A subclass can override any method to change
 * a value.
 */
package com.syvovio.tty.doctor.chat.hx;

import android.content.Context;

/**
 * 环信SDK的配置项。应用里没有修改这些配置的地方，都取固定值。
 */
public class HXSDKModel {

    protected Context context;

    public HXSDKModel(Context context) {
        this.context = context;
    }

    /** 不使用沙箱环境 */
    public boolean isSandboxMode() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }

    /** 需要已读回执（聊天界面显示"已读"） */
    public boolean getRequireReadAck() {
        return true;
    }

    /** 需要送达回执（聊天界面显示"已送达"） */
    public boolean getRequireDeliveryAck() {
        return true;
    }

    /** 新消息提醒总开关 */
    public boolean getSettingMsgNotification() {
        return true;
    }

    public boolean getSettingMsgVibrate() {
        return true;
    }

    public boolean getSettingMsgSound() {
        return true;
    }

    /** 语音用扬声器播放 */
    public boolean getSettingMsgSpeaker() {
        return true;
    }
}
