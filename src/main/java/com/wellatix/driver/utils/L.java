package com.wellatix.driver.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The one-argument form logs under a shared default tag.
 */
public class L {

    private static final String DEFAULT_TAG = "Driver";

    private L() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
