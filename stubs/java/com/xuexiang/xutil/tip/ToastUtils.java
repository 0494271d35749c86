package com.xuexiang.xutil.tip;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xuexiang.xutil.XUtil;

/**
 * Stand-in for XUtil's ToastUtils (the library is not served by any registry): shows a Toast
 * from any thread.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /**
     * Shows {@code text} as a short toast.
     */
    public static void toast(CharSequence text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the string resource {@code resId} as a short toast.
     */
    public static void toast(int resId) {
        toast(XUtil.getContext().getText(resId));
    }

    /**
     * Shows {@code text} for {@code duration} (Toast.LENGTH_SHORT or LENGTH_LONG), on the main
     * thread.
     */
    public static void toast(CharSequence text, int duration) {
        Runnable show = () -> Toast.makeText(XUtil.getContext(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
