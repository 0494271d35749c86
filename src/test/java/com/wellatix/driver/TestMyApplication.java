package com.wellatix.driver;

import android.content.Context;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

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

    @Override
    public void onCreate() {
        forgetFileProviderRoots();
        super.onCreate();
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, while every test has its own
     * files and cache directories: each new application starts with the cache empty.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
