package com.xuexiang.xutil.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.xuexiang.xutil.XUtil;

/**
 * Stand-in for XUtil's SPUtils (the library is not served by any registry): reads and writes
 * SharedPreferences values; objects are stored as JSON strings through Gson.
 */
public final class SPUtils {

    private static final Gson GSON = new Gson();

    private SPUtils() {
    }

    /**
     * @return the application's default SharedPreferences
     */
    public static SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(XUtil.getContext());
    }

    public static int getInt(SharedPreferences sp, String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static long getLong(SharedPreferences sp, String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public static String getString(SharedPreferences sp, String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * @return the object stored as JSON under {@code key}, or null if there is none
     */
    public static <T> T getObject(SharedPreferences sp, String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        return json == null ? null : GSON.fromJson(json, clazz);
    }

    public static void putInt(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void putLong(SharedPreferences sp, String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public static void putString(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Stores {@code value} as its Gson JSON.
     */
    public static void putObject(SharedPreferences sp, String key, Object value) {
        sp.edit().putString(key, GSON.toJson(value)).apply();
    }

    public static void remove(SharedPreferences sp, String key) {
        sp.edit().remove(key).apply();
    }
}
