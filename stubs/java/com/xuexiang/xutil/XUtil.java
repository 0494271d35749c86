package com.xuexiang.xutil;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for XUtil's entry point (the library is not served by any registry): holds the
 * application so the other utilities can reach a Context.
 */
public final class XUtil {

    private static Application sContext;

    private XUtil() {
    }

    /**
     * Must run once, in Application.onCreate, before any other utility is used.
     */
    public static void init(Application application) {
        sContext = application;
    }

    /**
     * @return the application passed to {@link #init(Application)}
     */
    public static Context getContext() {
        return sContext;
    }
}
