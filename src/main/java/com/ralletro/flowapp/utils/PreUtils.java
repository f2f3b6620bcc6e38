/*
 * Reads and writes string, int and boolean settings in one private SharedPreferences file opened
 * through the application context, so callers need no Context of their own. Every call looks the
 * file up again. Writes use apply, which updates the in-memory values at once and saves to disk in
 * the background, so a get right after a put already sees the new value.
 */
package com.ralletro.flowapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralletro.flowapp.FlowApplication;

/**
 * App-wide key-value settings in one SharedPreferences file.
 */
public class PreUtils {

    private static final String PREFS_NAME = "flow_app_prefs";

    private static SharedPreferences getPrefs() {
        return FlowApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }
}
