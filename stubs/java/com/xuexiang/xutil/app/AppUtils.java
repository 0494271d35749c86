package com.xuexiang.xutil.app;

import android.content.pm.PackageManager;

import com.xuexiang.xutil.XUtil;

/**
 * Stand-in for XUtil's AppUtils (the library is not served by any registry): this app's
 * package name and version name.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * @return the application's package name
     */
    public static String getPackageName() {
        return XUtil.getContext().getPackageName();
    }

    /**
     * @return versionName from the manifest, or "" if the package cannot be read
     */
    public static String getAppVersionName() {
        try {
            return XUtil.getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
