package com.wellatix.driver;

import android.content.Context;

import standin.server.DriverServer;

/**
 * The app under test (Robolectric picks it by its name): the app's own MyApplication, with the
 * stand-in server started first and the setting driver.server pointed at it.
 */
public class TestMyApplication extends MyApplication {

    private static DriverServer server;

    /** The stand-in server, started once per test class loader. */
    public static synchronized DriverServer server() {
        if (server == null) {
            server = DriverServer.start(0);
            System.setProperty("driver.server", server.url());
        }
        return server;
    }

    @Override
    protected void attachBaseContext(Context base) {
        server();
        super.attachBaseContext(base);
    }
}
