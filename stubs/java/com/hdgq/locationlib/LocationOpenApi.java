package com.hdgq.locationlib;

import android.app.Application;

/**
 * Stand-in for the freight-tracking location SDK's LocationOpenApi (a vendor SDK that no
 * registry serves): init only records the application.
 */
public final class LocationOpenApi {

    private static Application sApplication;

    private LocationOpenApi() {
    }

    public static void init(Application application) {
        sApplication = application;
    }
}
