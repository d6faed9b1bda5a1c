package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Baidu push server's side of the push SDK: not part of the real SDK. Tests and
 * the start call it to push a message or to tap a notification; each reaches the app's
 * PushMessageReceiver by broadcast to the app's own package, the way the SDK delivers them.
 */
public class PushServerSide {

    public static void pushMessage(Context context, String message, String customContent) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        intent.putExtra("custom_content", customContent);
        context.sendBroadcast(intent);
    }

    public static void clickNotification(Context context, String title, String description,
            String customContent) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_CLICK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("custom_content", customContent);
        context.sendBroadcast(intent);
    }
}
