package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.http.DriverService;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.Login;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.utils.MD5Util;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.security.CipherUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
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

    /** The main screens start() opened, until stop(). */
    private static final List<ActivityController<MainActivity>> MAIN = new ArrayList<>();

    /** The app started as the launcher does, the agreement already given: InitActivity opens MainActivity. */
    public static MainActivity start() {
        SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 1);
        Intent intent = started(Robolectric.buildActivity(InitActivity.class).setup().get(), MainActivity.class);
        MAIN.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return MAIN.get(MAIN.size() - 1).get();
    }

    /**
     * Closes the main screens start() opened, so that none stays subscribed to the app's events,
     * once the requests they left in flight have landed (not in the next test, as stray toasts).
     */
    public static void stop() {
        settle();
        MAIN.forEach(main -> main.pause().stop().destroy());
        MAIN.clear();
    }

    /** A new account on the stand-in server, registered as RegisterActivity does (not logged in); its Id. */
    public static long account(String phone, String password) {
        DriverService service = RetrofitManager.getInstance().getDriverService();
        service.sendRegMsg(phone, "", MD5Util.getMD5Str(phone + "YOUR_SIGN_SALT")).blockingFirst();
        String code = TestMyApplication.server().smsCode(phone);
        assertTrue(service.register(phone, "", phone, password, code, phone, phone, phone, "", "", "", "1", "1", phone, "1")
                .blockingFirst().isActive());
        Login login = new Login();
        login.setUser_Name(phone);
        login.setPwd(CipherUtils.md5(password));
        return service.login(login).blockingFirst().getObj().getId();
    }

    /** The view showing this text on the newest showing dialog that has one (QMUI dialogs included), or null. */
    public static View inDialog(String text) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            View view = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Taps the button with this text on the newest dialog that has one. */
    public static void clickDialog(String text) {
        View button = inDialog(text);
        assertNotNull("no dialog with " + text, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view under root that shows this text (QMUI's zero-width spaces aside; a list item by its title), or null. */
    public static View find(View root, String text) {
        return find(root, View.class, v -> v instanceof QMUICommonListItemView && text.contentEquals(((QMUICommonListItemView) v).getText())
                || v instanceof TextView && text.equals(((TextView) v).getText().toString().replace("\u200B", "")));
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
        return find(root, QMUICommonListItemView.class, v -> title.contentEquals(v.getText()));
    }

    /** The main screen with the tab at index (0 首页, 1 运单, 2 服务, 3 我的) chosen, as the user does. */
    public static MainActivity tab(int index) {
        MainActivity main = start();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(index);
        settle();
        return main;
    }

    /** Registers a new driver (password 123456) as RegisterActivity does, then logs in as it; the stored user. */
    public static LoginResult newDriver(String phone) {
        account(phone, "123456");
        logIn(phone, "123456");
        return user();
    }

    /** The content of the dialog shown last (QMUI dialogs and bottom sheets too). */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** True when a view under root shows this text. */
    public static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Taps what shows this text under root (what shows just this text, if some view does), as a
     * finger would: the nearest clickable view.
     */
    public static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, !found.isEmpty());
        View v = found.get(0);
        for (View f : found) {
            if (f instanceof TextView && text.contentEquals(((TextView) f).getText())) {
                v = f;
            }
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title the screen's top bar shows. */
    public static String title(Activity screen) {
        return ((QMUITopBarLayout) screen.findViewById(R.id.topbar)).getTitleView().getText().toString();
    }
}
