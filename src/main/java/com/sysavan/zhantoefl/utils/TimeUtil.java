/*
 * Formats the current time in several patterns and converts server timestamps of the form
 * yyyy-MM-dd'T'HH:mm:ss into seconds or month-day text. Each call creates its own SimpleDateFormat
 * with the China locale. Server strings go through parseT, which returns null for empty or
 * unparseable text, and each public caller maps that null to its own fallback, either 0 or the
 * input text.
 */
package com.sysavan.zhantoefl.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化。服务端时间为 ISO 格式 "yyyy-MM-ddTHH:mm:ss"（可带毫秒，结尾 Z 表示 UTC，否则为本地时间），
 * 时间戳均以秒计。
 */
public class TimeUtil {

    private static final String PATTERN_T = "yyyy-MM-dd'T'HH:mm:ss";

    private static String format(String pattern, Date date) {
        // A fresh formatter per call means no SimpleDateFormat is shared between threads;
        // formatting uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 当前时间戳（秒）
     */
    public static Long getTimeDate() {
        // Integer division drops the milliseconds, so 1999 ms becomes 1 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 当前时间，如 2017-03-05 08:30:00
     */
    public static String getNowDate() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /**
     * 当前时间，服务端格式，如 2017-03-05T08:30:00
     */
    public static String getNowDateT() {
        return format(PATTERN_T, new Date());
    }

    /**
     * 当天是几号，如 05（签到用）
     */
    public static String getNowDay() {
        return format("dd", new Date());
    }

    /**
     * 当天日期，如 2017-03-05（日期条用）
     */
    public static String getTodayDate() {
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * "yyyy-MM-dd" 当天 0 点的时间戳（秒），解析不了返回 null
     */
    public static Long dateSting2Long(String date) {
        try {
            // Parses in the device's time zone, so the result is local midnight; parse(String)
            // ignores any text after the date.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 服务端格式时间的时间戳（秒），解析不了返回 0
     */
    public static Long dateStingYMDHMS2Long(String date) {
        Date d = parseT(date);
        // 0 stands for failure, so callers cannot tell it apart from an actual epoch time.
        return d == null ? 0L : d.getTime() / 1000;
    }

    /**
     * 服务端格式时间转为月-日，如 03-05；解析不了原样返回
     */
    public static String formatTimeMD(String time) {
        Date d = parseT(time);
        // Null input gives an empty string, and any other text that cannot be parsed is returned
        // unchanged.
        return d == null ? (time == null ? "" : time) : format("MM-dd", d);
    }

    /**
     * 去掉 html 标签
     */
    public static String filterHtml(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Example: <b>Hi</b> there becomes Hi there; entities such as &nbsp; are left untouched.
        return str.replaceAll("<[^>]*>", "");
    }

    private static Date parseT(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_T, Locale.CHINA);
        // A trailing Z switches parsing to UTC; otherwise the device zone applies. The pattern
        // stops after the seconds and parse ignores the rest, so milliseconds and the Z are
        // skipped rather than rejected.
        if (time.endsWith("Z")) {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return sdf.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
