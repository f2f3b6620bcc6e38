package com.ralletro.flowapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on; e.g. 125 gives "02:05".
     */
    public static String secToTime(int time) {
        // Hours are not capped at 24: 3725 gives "01:02:05".
        int hour = time / 3600;
        int minute = time / 60 % 60;
        int second = time % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }

    /**
     * Formats a duration in milliseconds with a date pattern such as "mm:ss". GMT is used so the
     * local time zone does not shift the value.
     */
    public static String formatTime(String pattern, long milli) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(milli));
    }

    /**
     * A publish time in milliseconds relative to now: "刚刚", "5分钟前", "3小时前", "2天前", and the
     * date from a week on.
     */
    public static String getShortTime(long millis) {
        // A time in the future gives a negative diff and shows "刚刚".
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            // Counts round down, so 119 minutes is still "1小时前".
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        // The date is formatted in the device time zone, unlike formatTime.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
