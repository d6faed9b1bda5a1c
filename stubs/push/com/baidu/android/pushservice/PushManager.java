package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Baidu push SDK's PushManager: not the real SDK. startWork binds at once and
 * hands the app's PushMessageReceiver the bind result by broadcast to the app's own package.
 */
public class PushManager {

    /**
     * Ignores loginType and never fails; the real SDK uses loginType and passes onBind a non-zero
     * code when binding fails.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_code", 0);
        intent.putExtra("appid", digits(apiKey));
        intent.putExtra("user_id", digits(apiKey + context.getPackageName()));
        intent.putExtra("channel_id", digits(apiKey + Build.FINGERPRINT));
        intent.putExtra("request_id", String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(intent);
    }

    /** A stable decimal id made from the text. */
    private static String digits(String text) {
        long bits = UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
        return String.valueOf(bits & Long.MAX_VALUE);
    }
}
