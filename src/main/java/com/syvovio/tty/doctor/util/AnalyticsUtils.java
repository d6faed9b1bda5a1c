/*
 * Wraps the Umeng MobclickAgent analytics calls. init configures the agent, and the other methods
 * forward lifecycle and page events. Page names go through mapName, which looks each one up in the
 * static mapping Properties and uses the name as given when nothing is found.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

public final class AnalyticsUtils {

    /**
     * Read by mapName with no locking. While it is null, every page name is reported unchanged.
     */
    static Properties mapping;

    public static void init(Context context) {
        if (mapping == null) {
            // The loader runs on a new thread, so init returns without waiting for it.
            new Thread(new PageMappingLoader(context)).start();
        }

        // Automatic activity tracking is off, so pages are reported only through onPageStart and
        // onPageEnd. The value 60000 ms sets the session continuation interval to 60 seconds.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setSessionContinueMillis(60000L);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.enableEncrypt(true);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    private static String mapName(String name) {
        String mappedName = null;
        if (mapping != null) {
            mappedName = mapping.getProperty(name);
        }
        // Both a missing key and an empty value fall back to the name. For example, with no entry
        // for "Login", getProperty gives null and "Login" is returned.
        if (TextUtils.isEmpty(mappedName)) {
            mappedName = name;
        }
        return mappedName;
    }

    public static void onPageEnd(String name) {
        MobclickAgent.onPageEnd(mapName(name));
    }

    public static void onPageStart(String name) {
        MobclickAgent.onPageStart(mapName(name));
    }
}
