package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.DriverService;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.utils.MD5Util;
import com.xuexiang.xutil.data.SPUtils;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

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

    /** Registers a new driver (password 123456) as RegisterActivity does, then logs in. */
    public static LoginResult newDriver(String phone) {
        DriverService ds = RetrofitManager.getInstance().getDriverService();
        assertTrue(ds.sendRegMsg(phone, "", MD5Util.getMD5Str(phone + "YOUR_SIGN_SALT")).blockingFirst().isActive());
        String code = TestMyApplication.server().smsCode(phone);
        assertTrue(ds.register(phone, "", phone, "123456", code, phone, phone, phone, "", "", "", "1", "1", phone, "1")
                .blockingFirst().isActive());
        logIn(phone, "123456");
        return user();
    }
}
