// Stand-in for the IM SDK (com.easemob), written for this project: app foreground check.
package com.easemob.util;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;

public class EasyUtils {
    /** True when the app's process runs with foreground importance. */
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
