/*
 * Formats millisecond timestamps into fixed patterns in the default time zone and locale, and
 * turns a count of seconds into Chinese day, hour, minute and second text.
 */
package com.syvovio.tty.doctor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils2 {

    /**
     * Every caller shares these formatter instances, and SimpleDateFormat keeps working state in
     * the instance, so calls made at the same time from several threads need outside
     * synchronization.
     */
    private static SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat minuteDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");

    public static String msecToDateTime(long msec) {
        return minuteDateTimeFormat.format(new Date(msec));
    }

    public static String msecToFullDateTime(long msec) {
        return fullDateTimeFormat.format(new Date(msec));
    }

    public static String msecToDate(long msec) {
        return dateFormat.format(new Date(msec));
    }

    public static String msecToTime(long msec) {
        return timeFormat.format(new Date(msec));
    }

    public static String msec2Date(long msec){
        // The long is passed as a Number, which DateFormat.format(Object) treats as milliseconds
        // since the epoch.
        return monthDayFormat.format(msec);
    }

    /**
     * For example, 90061 gives 1 day, a remainder of 3661, then 1 hour, 1 minute and 1 second, so
     * "1天1小时1分1秒".
     */
    public static String getTimeDuration(long secondsTime) {
        long days = secondsTime / (24 * 3600);//天
        long hours = (secondsTime % (24 * 3600)) / 3600;//小时
        long minutes = (secondsTime % 3600) / 60;//分钟
        long seconds = secondsTime % 60;//秒
        StringBuilder sb = new StringBuilder();
        // Zero parts are left out, so 3600 gives only "1小时". An input of 0 or any negative value
        // gives an empty string.
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分");
        }
        if (seconds > 0) {
            sb.append(seconds).append("秒");
        }
        return sb.toString();
    }
}
