package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvarix.jttextview.JTTextView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.Login;
import com.wellatix.driver.ui.controller.FirstController;
import com.wellatix.driver.ui.controller.HomeContorller;
import com.wellatix.driver.ui.controller.UserController;
import com.wellatix.driver.ui.setting.SettingActivity;
import com.wellatix.driver.ui.web.WebActivity;
import com.xuexiang.xutil.data.SPUtils;
import com.xuexiang.xutil.security.CipherUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * J2–J6: log in, register, reset the password, log out and delete the account, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the 我的 tab of the main screen. */
    private static void userTab(MainActivity main) {
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(3);
        App.settle();
    }

    @After
    public void tearDown() {
        App.stop();
    }

    /** A login that the server refuses: its message is shown and nothing is stored. */
    private static void refusedLogin(String name, String password, String message) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_username, name);
        type(login, R.id.edit_password, password);
        ((CheckBox) login.findViewById(R.id.check_login_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        App.until(() -> ShadowToast.showedToast(message));
        assertNull(App.user());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInFromTheUserTabStoresTheUserAndRefreshesTheTabs() {
        String phone = "13900050201";
        long id = App.account(phone, "pass201");
        RetrofitManager.getInstance().getDriverService().collectionAdd(101, id).blockingFirst();
        MainActivity main = App.start();
        userTab(main);
        View service = page(main, HomeContorller.class).findViewById(R.id.layout_check_login);
        assertEquals(View.VISIBLE, service.getVisibility());
        main.findViewById(R.id.btn_user).performClick();
        LoginActivity login = App.open(main, LoginActivity.class);

        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_password, "pass210");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请阅读并勾选登录注册协议", toast());
        ((CheckBox) login.findViewById(R.id.check_login_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        App.until(() -> ShadowToast.showedToast("密码错误"));
        assertNull(App.user());
        type(login, R.id.edit_password, "pass201");
        login.findViewById(R.id.btn_login).performClick();
        App.until(() -> App.user() != null);

        assertTrue(login.isFinishing());
        assertEquals(id, (long) App.user().getId());
        Login stored = SPUtils.getObject(SPUtils.getDefaultSharedPreferences(), "Login", Login.class);
        assertEquals(CipherUtils.md5("pass201"), stored.getPwd());
        App.settle();
        // 我的 and 服务 show the logged-in user
        assertEquals(phone, shown(main, R.id.btn_user));
        assertEquals(phone, shown(main, R.id.tv_account));
        assertEquals("1", shown(main, R.id.collection_count));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.GONE, service.getVisibility());
    }

    @Test
    public void everyLoginEntryOpensTheLoginScreen() {
        MainActivity main = App.start();
        int[] tabs = {0, 0, 2, 2, 3};
        Class<?>[] pages = {FirstController.class, FirstController.class, HomeContorller.class, HomeContorller.class,
                UserController.class};
        int[] entries = {R.id.bt_login, R.id.bt_scan, R.id.bt_login, R.id.card_wdqb, R.id.btn_user};
        for (int i = 0; i < entries.length; i++) {
            ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(tabs[i]);
            App.settle();
            page(main, pages[i]).findViewById(entries[i]).performClick();
            App.started(main, LoginActivity.class);
        }
    }

    /** The page of this type in the main screen's pager. */
    private static View page(MainActivity main, Class<?> type) {
        ViewGroup pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void passwordEyeAndDocumentLinks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JTTextView password = login.findViewById(R.id.edit_password);
        tapRightEdge(password);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tapRightEdge(password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        int[] links = {R.id.text_login_protocol, R.id.text_login_agreement, R.id.text_privace_protocol};
        String[] titles = {"登陆/注册协议", "个税协议", "法律声明及隐私保护"};
        for (int i = 0; i < links.length; i++) {
            login.findViewById(links[i]).performClick();
            assertEquals(titles[i], App.started(login, WebActivity.class).getStringExtra("title"));
        }
    }

    private static void tapRightEdge(View view) {
        float x = view.getWidth() - view.getPaddingRight() - 2;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerAnAccountThatCanLogIn() {
        String phone = "13900050301";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MainActivity main = App.start();
        userTab(main);
        main.findViewById(R.id.btn_user).performClick();
        LoginActivity login = App.open(main, LoginActivity.class);
        login.findViewById(R.id.text_register).performClick();
        RegisterActivity register = App.open(login, RegisterActivity.class);
        // the device id goes with the account once the user allows reading it
        App.clickDialog("允许");
        ShadowActivity.PermissionsRequest asked = shadowOf(register).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        register.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        type(register, R.id.edit_phone, phone);
        register.findViewById(R.id.btn_RegMsg).performClick();
        App.until(() -> TestMyApplication.server().smsCode(phone) != null);
        type(register, R.id.edit_msg, TestMyApplication.server().smsCode(phone));
        type(register, R.id.edit_password, "pass301");
        type(register, R.id.edit_password_check, "pass301");
        ((CheckBox) register.findViewById(R.id.check_login_protocol)).setChecked(true);
        register.findViewById(R.id.btn_reg).performClick();
        App.until(register::isFinishing);
        assertEquals("注册成功", toast());

        App.logIn(phone, "pass301");
        assertEquals(phone, App.user().getUserPhone());
        assertEquals("a1b2c3d4", App.user().getUserPhoneId());
    }

    @Test
    public void registerAndResetRefuseWhatTheCodeChecks() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.btn_RegMsg).performClick();
        assertEquals("请输入手机号", toast());
        type(register, R.id.edit_phone, "13900050302");
        type(register, R.id.edit_password, "pass302");
        type(register, R.id.edit_password_check, "pass320");
        type(register, R.id.edit_msg, "123456");
        register.findViewById(R.id.btn_reg).performClick();
        assertEquals("请阅读并勾选登录注册协议", toast());
        ((CheckBox) register.findViewById(R.id.check_login_protocol)).setChecked(true);
        register.findViewById(R.id.btn_reg).performClick();
        assertEquals("二次输入密码不一致", toast());
        type(register, R.id.edit_msg, "");
        register.findViewById(R.id.btn_reg).performClick();
        assertEquals("请输入验证码", toast());
        // a phone that has an account gets no code, with the server's reason
        type(register, R.id.edit_phone, "13800000001");
        register.findViewById(R.id.btn_RegMsg).performClick();
        App.until(() -> ShadowToast.showedToast("该手机号已注册"));
        assertFalse(register.isFinishing());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.edit_phone, "13900050303");
        type(reset, R.id.edit_password, "pass303");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals(reset.getString(R.string.activity_resetpassword_edit_msg_hint), toast());
        reset.findViewById(R.id.btn_RegMsg).performClick();
        App.until(() -> ShadowToast.showedToast("该手机号未注册"));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        String phone = "13900050401";
        App.account(phone, "old401");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_forgetPwd).performClick();
        ResetPasswordActivity reset = App.open(login, ResetPasswordActivity.class);
        type(reset, R.id.edit_phone, phone);
        reset.findViewById(R.id.btn_RegMsg).performClick();
        App.until(() -> TestMyApplication.server().smsCode(phone) != null);
        type(reset, R.id.edit_msg, TestMyApplication.server().smsCode(phone));
        type(reset, R.id.edit_password, "new401");
        reset.findViewById(R.id.btn_reset).performClick();
        App.until(reset::isFinishing);

        refusedLogin(phone, "old401", "密码错误");
        App.logIn(phone, "new401");
    }

    @Test
    public void logOutClearsTheSessionAndTheTab() {
        MainActivity main = App.start();
        App.logIn("13800000001", "123456");
        SPUtils.putString(SPUtils.getDefaultSharedPreferences(), "login_token", "oil-token");
        userTab(main);
        main.findViewById(R.id.btn_logout).performClick();
        App.clickDialog("确定");

        assertNull(App.user());
        assertFalse(SPUtils.getDefaultSharedPreferences().contains("Collection"));
        assertFalse(SPUtils.getDefaultSharedPreferences().contains("login_token"));
        assertEquals("退出登录成功", toast());
        assertEquals(main.getString(R.string.page_user_btn_user), shown(main, R.id.btn_user));
        assertEquals("0", shown(main, R.id.collection_count));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_logout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_tip).getVisibility());
    }

    @Test
    public void deleteTheAccountFromSettings() {
        String phone = "13900050601";
        App.account(phone, "pass601");
        MainActivity main = App.start();
        App.logIn(phone, "pass601");
        userTab(main);
        shadowOf(main).clearNextStartedActivities();
        App.find(main.findViewById(R.id.groupListView), "设置").performClick();
        SettingActivity setting = App.open(main, SettingActivity.class);
        App.find(setting.findViewById(R.id.groupListView), "注销账户").performClick();
        App.clickDialog("确定");
        App.until(setting::isFinishing);

        assertTrue(shadowOf(setting).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(App.user());
        assertFalse(SPUtils.getDefaultSharedPreferences().contains("Collection"));
        assertEquals(0, SPUtils.getInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 1));
        refusedLogin(phone, "pass601", "用户不存在");
    }
}
