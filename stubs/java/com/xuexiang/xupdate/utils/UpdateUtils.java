package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for XUpdate's UpdateUtils (the library is not served by any registry).
 */
public final class UpdateUtils {

    private UpdateUtils() {
    }

    /**
     * @return this app's versionCode, or -1 if the package cannot be read
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
