package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.ui.controller.FirstController;
import com.wellatix.driver.ui.controller.HomeContorller;
import com.wellatix.driver.ui.tel.ServiceTelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J47 the customer-service chat in WeChat, J48 the service hotlines.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void chatAsksForWeChatWhereItIsMissing() {
        MainActivity main = App.tab(0);
        View root = main.getWindow().getDecorView();
        View staff = App.find(root, FirstController.class, v -> true).findViewById(R.id.iv_staff_service);
        // docked at first: a tap only slides it out
        ShadowToast.reset();
        staff.performClick();
        assertNull(ShadowToast.getLatestToast());
        staff.performClick();
        assertEquals("请先更新微信", ShadowToast.getTextOfLatestToast());

        // 服务, then 我的
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        tabs.selectTab(2);
        App.settle();
        ShadowToast.reset();
        App.find(root, HomeContorller.class, v -> true).findViewById(R.id.img_banner3).performClick();
        assertEquals("请先更新微信", ShadowToast.getTextOfLatestToast());
        tabs.selectTab(3);
        App.settle();
        ShadowToast.reset();
        App.item(root, "在线客服").performClick();
        assertEquals("请先更新微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotlinesListTheWaybillsLinesAndDial() {
        App.logIn("13800000001", "123456");
        MainActivity main = App.tab(3);
        App.item(main.getWindow().getDecorView(), "客服电话").performClick();
        ServiceTelActivity tel = App.open(main, ServiceTelActivity.class);
        App.until(() -> App.item(tel.findViewById(R.id.groupListView), "唐山-北京") != null);
        QMUICommonListItemView line = App.item(tel.findViewById(R.id.groupListView), "唐山-北京");
        assertEquals("13900000031", line.getDetailText().toString());
        // a finished waybill's line is not listed
        assertNull(App.item(tel.findViewById(R.id.groupListView), "唐山-天津港"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        line.performClick();
        Intent dial = shadowOf(tel).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000031", dial.getDataString());
        tel.findViewById(R.id.layout_whwl_tel).performClick();
        assertEquals("tel:01012345678", shadowOf(tel).getNextStartedActivity().getDataString());
    }
}
