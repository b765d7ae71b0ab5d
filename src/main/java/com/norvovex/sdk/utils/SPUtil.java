/*
 * Reads and writes one private preferences file, hfsdk_prefs, always through the application
 * context. The overloads without a Context reach it through HFSdkApplication.getInstance(), so
 * they need the SDK application to exist. Keys are used exactly as given; callers add the prefix
 * themselves with buildStorageKey.
 */
package com.norvovex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvovex.sdk.HFSdkApplication;

/**
 * SharedPreferences helper. The forms without a Context use the SDK's application.
 */
public final class SPUtil {

    private static final String PREFS_NAME = "hfsdk_prefs";
    private static final String KEY_PREFIX = "hfsdk_";

    private SPUtil() {
    }

    /**
     * Prefixes keys, e.g. "session" becomes "hfsdk_session".
     */
    public static String buildStorageKey(String key) {
        return KEY_PREFIX + key;
    }

    private static SharedPreferences prefs(Context context) {
        // The application context keeps an activity context from being held by the preferences
        // lookup.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(HFSdkApplication.getInstance());
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the put sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        // Reading a key stored as another type throws ClassCastException.
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
