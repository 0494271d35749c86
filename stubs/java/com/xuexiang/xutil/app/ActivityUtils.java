package com.xuexiang.xutil.app;

import android.content.Intent;

import com.xuexiang.xutil.XUtil;

/**
 * Stand-in for XUtil's ActivityUtils (the library is not served by any registry): starts an
 * activity from the application context.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Starts the intent from the application context, so it is given FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Intent intent) {
        XUtil.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
