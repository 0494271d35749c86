package com.wellatix.driver;

import android.content.Context;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.utils.DoubleUtils;

import org.greenrobot.eventbus.EventBus;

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
        forgetProcessState();
        super.onCreate();
    }

    /**
     * Each test's application stands for a new process, but the class loader keeps the statics
     * of the last one: FileProvider's roots (every test has its own directories), the default
     * EventBus with the screens of earlier tests still registered, and PictureSelector's last
     * click time on a clock that each test restarts.
     */
    private static void forgetProcessState() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
