package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.ui.controller.FirstController;
import com.wellatix.driver.ui.controller.HomeContorller;
import com.wellatix.driver.ui.controller.OrderController;
import com.wellatix.driver.ui.controller.UserController;
import com.wellatix.driver.ui.web.WebActivity;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J1: the first start through the agreement to the four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent startedBy(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int agreement() {
        return SPUtils.getInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 0);
    }

    @Test
    public void firstStartAsksForTheAgreementThenOpensTheMainScreen() {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent next = startedBy(init);
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(init.isFinishing());

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
        agreement.findViewById(R.id.bt_commit).performClick();
        assertEquals(1, agreement());
        assertEquals(MainActivity.class.getName(), startedBy(agreement).getComponent().getClassName());
        assertTrue(agreement.isFinishing());

        // with the agreement stored, the next start goes straight to the main screen
        Activity again = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedBy(again).getComponent().getClassName());
    }

    @Test
    public void cancelClosesWithoutAgreeing() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(R.id.bt_cancel).performClick();
        assertTrue(agreement.isFinishing());
        assertEquals(0, agreement());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        int[] links = {R.id.text_login_protocol, R.id.text_login_agreement, R.id.text_privace_protocol};
        String[] titles = {"登陆/注册协议", "个税协议", "法律声明及隐私保护"};
        String[] pages = {"file:///android_asset/loginprotocol.html", "file:///android_asset/login_agreement.html", "https://"};
        for (int i = 0; i < links.length; i++) {
            agreement.findViewById(links[i]).performClick();
            Intent web = startedBy(agreement);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(titles[i], web.getStringExtra("title"));
            assertTrue(web.getStringExtra("url").startsWith(pages[i]));
        }

        // the page itself opens with its title
        Intent web = new Intent().putExtra("title", "个税协议").putExtra("url", "file:///android_asset/login_agreement.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/login_agreement.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void mainScreenShowsFourTabsAndTheirPages() {
        SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        QMUIViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, tabs.getTabCount());
        String[] names = {"首页", "运单", "服务", "我的"};
        Class<?>[] pages = {FirstController.class, OrderController.class, HomeContorller.class, UserController.class};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], tabs.getTab(i).getText().toString());
            tabs.selectTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(names[i], showsPage(pager, pages[i]));
        }
    }

    /** True when the page in view (at the pager's scroll position) is of this type. */
    private static boolean showsPage(QMUIViewPager pager, Class<?> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i)) && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return true;
            }
        }
        return false;
    }
}
