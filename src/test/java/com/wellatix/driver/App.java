package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.wellatix.driver.http.entity.LoginResult;
import com.xuexiang.xutil.data.SPUtils;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * What the tests do as a user would: wait for the stand-in server's answers, follow the screens
 * the app opens, log in.
 */
public final class App {

    private App() {
    }

    /** Runs the main looper until the condition holds (the app's requests answered), at most 10 s. */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the requests in flight come back and be shown. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            idle(20);
        }
    }

    private static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the activity started last, which must be for the given screen. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started, as the system would. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** The stored user, or null when logged out. */
    public static LoginResult user() {
        return SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "User", LoginResult.class);
    }

    /** Logs in through LoginActivity, as the user does, and waits for the stored user. */
    public static LoginActivity logIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText(name);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_login_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        until(() -> user() != null);
        return login;
    }

    /** The main screen with the tab at index (0 首页, 1 运单, 2 服务, 3 我的) chosen, as the user does. */
    public static MainActivity tab(int index) {
        SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(index);
        settle();
        return main;
    }

    /** The first view under root (itself included) of the type that passes the test, or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row under root with this title (我的's 设置, 帮助中心...), or null. */
    public static QMUICommonListItemView item(View root, String title) {
        return find(root, QMUICommonListItemView.class, v -> v.getText().toString().equals(title));
    }
}
