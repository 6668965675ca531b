/*
 * Formats the current time with the device's default locale and time zone, as a day key or a full
 * timestamp. A new formatter is created on each call.
 */
package com.valrevo.shuiyusdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 今天的日期，如 "2024-01-31"，用于一天一次的判断
     */
    public static String getTodayStr() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * 当前时间，如 "2024-01-31 12:00:00"
     */
    public static String getTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
