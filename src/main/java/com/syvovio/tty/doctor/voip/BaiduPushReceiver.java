/*
 * Forwards the push SDK's bind result and pass-through messages to listeners held in static
 * fields, and turns a notification click into an activity launch. The fields are static because
 * the system creates a new receiver instance for each broadcast; only the last listener set of
 * each kind is kept, and setting null stops forwarding.
 */
package com.syvovio.tty.doctor.voip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.user.LoginActivity;

import java.util.List;

/**
 * 百度推送接收器：绑定结果交给MainActivity，透传消息交给通话页面，点击通知打开对应页面。
 */
public class BaiduPushReceiver extends PushMessageReceiver {

    public interface BaiduBindListener {
        public void baiduBind(int errorCode, String appid, String userId, String channelId, String requestId);
    }

    public interface BaiduMessageListener {
        public void baiduMessage(String message, String customContent);
    }

    private static BaiduBindListener bindListener;
    private static BaiduMessageListener messageListener;

    public static void setOnBaiduBindListener(BaiduBindListener listener) {
        bindListener = listener;
    }

    public static void setOnBaiduMessageListener(BaiduMessageListener listener) {
        messageListener = listener;
    }

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // The result is forwarded whatever errorCode is, so the listener must check it.
        if (bindListener != null) {
            bindListener.baiduBind(errorCode, appid, userId, channelId, requestId);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // Without a listener the message is dropped.
        if (messageListener != null) {
            messageListener.baiduMessage(message, customContentString);
        }
    }

    /**
     * The custom content carries one of "message", "infoId" or "url"; MainActivity (or
     * LoginActivity when nobody is logged in) opens the matching screen.
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        Intent intent = new Intent(context, UserCache.getInstance().isAuthed() ? MainActivity.class : LoginActivity.class);
        // Needed because the context here is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Set on every click, with or without custom content.
        intent.putExtra("IS_BAIDU", true);
        if (!TextUtils.isEmpty(customContentString)) {
            // Custom content that is not JSON makes parseObject throw, and the activity is then
            // not started.
            JSONObject customContent = JSONObject.parseObject(customContentString);
            intent.putExtra("message", customContent.getString("message"));
            // getIntValue yields 0 when infoId is missing; missing strings are put as null.
            intent.putExtra("infoId", customContent.getIntValue("infoId"));
            intent.putExtra("url", customContent.getString("url"));
        }
        context.startActivity(intent);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }
}
