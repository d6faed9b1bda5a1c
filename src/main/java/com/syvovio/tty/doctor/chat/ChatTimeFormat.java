/*
 * Formats chat timestamps relative to the current day and decides when two messages are close
 * enough to share one time label.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间的显示格式
 */
public class ChatTimeFormat {

    /** 两条消息相隔不到5分钟时，后一条不再显示时间 */
    private static final long CLOSE_ENOUGH_MILLIS = 5 * 60 * 1000;

    /**
     * 今天只显示时分，昨天显示"昨天 HH:mm"，今年显示月日，更早的加上年份
     */
    public static String getTimestampString(Date date, Context context) {
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls across the year boundary, so on the first day of a year the last day
        // of the previous year still matches the yesterday pattern and is shown without a year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        String pattern;
        if (isSameDay(time, today)) {
            pattern = "HH:mm";
        } else if (isSameDay(time, yesterday)) {
            pattern = "昨天 HH:mm";
        } else if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "M月d日 HH:mm";
        } else {
            pattern = "yyyy年M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        // Example: 120000 and 400000 differ by 280000, under 300000, so the result is true; a gap
        // of exactly 300000 gives false.
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MILLIS;
    }

    private static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
