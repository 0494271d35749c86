package com.wellatix.driver.ui.oil;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device under the real AMap client: each startLocation answers the client's listener, on the
 * main looper, with the fix set by {@link #at} (none set: a failed fix).
 */
@Implements(AMapLocationClient.class)
public class ShadowLocationClient {

    private static AMapLocation fix;

    private AMapLocationListener listener;

    /** Where the device is, for the location requests that follow; the fix, to add its city. */
    public static AMapLocation at(double lat, double lng) {
        fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        return fix;
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener l) {
        listener = l;
    }

    @Implementation
    protected void startLocation() {
        AMapLocation location = fix != null ? fix : new AMapLocation("gps");
        if (fix == null) {
            location.setErrorCode(12);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(location));
    }
}
