/*
 * Reads and writes strings, booleans and ints in the app's default SharedPreferences. Every call
 * looks up the preferences again from the given context, and each write is a separate edit
 * committed with apply.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认 SharedPreferences 的读写
 */
public class PreferenceUtils {

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get sees the new value, but no success or failure is reported.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds a value of another type,
        // for example a string stored with setPrefString.
        return getPrefs(context).getInt(key, defaultValue);
    }
}
