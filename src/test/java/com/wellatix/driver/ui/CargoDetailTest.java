package com.wellatix.driver.ui;

import static com.wellatix.driver.ui.CargoHallTest.open;
import static com.wellatix.driver.ui.CargoHallTest.page;
import static com.wellatix.driver.ui.CargoHallTest.row;
import static com.wellatix.driver.ui.CargoHallTest.text;
import static com.wellatix.driver.ui.CargoHallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wellatix.driver.App;
import com.wellatix.driver.MainActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.ui.OrderLoad.OrderLoadActivity;
import com.wellatix.driver.ui.bankaccount.payeelist.PayeesActivity;
import com.wellatix.driver.ui.contract.ContractDetailActivity;
import com.wellatix.driver.ui.controller.fragment.ContractFragment;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.web.PdfActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * J22 the cargo details, J23 grabbing a waybill from them.
 */
@RunWith(RobolectricTestRunner.class)
public class CargoDetailTest {

    @After
    public void close() {
        CargoHallTest.closeAll();
    }

    /** Opens the details of the hall's row i, as a logged-in user does. */
    static ContractDetailActivity details(int i) {
        MainActivity main = CargoHallTest.start().get();
        View hall = page(main, ContractFragment.class).getView();
        waitFor(hall, 104L, 103L, 102L, 101L);
        row(hall, i).performClick();
        return open(main, ContractDetailActivity.class);
    }

    @Test
    public void detailsHideTheFeeMaskNamesAndOfferCallsNavigationAndTheContract() {
        App.logIn("13800000001", "123456");
        ContractDetailActivity details = details(1);
        View screen = details.getWindow().getDecorView();
        assertEquals("**", text(screen, R.id.text_Truck_Fee));
        assertEquals("孙*", text(screen, R.id.text_Person_Send));
        assertEquals("周*", text(screen, R.id.text_Person_Receive));
        assertEquals("全程 120km", text(screen, R.id.tv_transportation_distance));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.text_Person_Send_Phone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000021", call.getDataString());

        // navigation to the unload point in the map app that is installed
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(details.getPackageManager()).installPackage(amap);
        details.findViewById(R.id.iv_unload_navigation).performClick();
        App.tap(App.dialog(), "百度地图");
        assertEquals("您尚未安装百度地图", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.iv_unload_navigation).performClick();
        App.tap(App.dialog(), "高德地图");
        Intent navigate = shadowOf(details).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        assertTrue(navigate.getDataString(), navigate.getDataString().contains("&dlat=39.2711&dlon=118.4435&"));

        details.findViewById(R.id.tv_electronic_contract).performClick();
        assertEquals("/Content/pdf/con1.pdf", App.started(details, PdfActivity.class).getStringExtra("url"));
    }

    /** Ticks the declaration and presses 确认接单; the grab dialog it shows. */
    static View confirm(ContractDetailActivity details) {
        View grab = details.findViewById(R.id.btn_qr);
        assertFalse(grab.isEnabled());
        details.findViewById(R.id.cb_agree).performClick();
        assertTrue(grab.isEnabled());
        grab.performClick();
        return App.dialog();
    }

    /** Waits for "抢单成功" and goes on to loading; the waybill OrderLoadActivity gets. */
    static OrderEntity loads(Activity from) {
        App.until(() -> App.shows(App.dialog(), "请在运单中装车"));
        App.tap(App.dialog(), "确定");
        return (OrderEntity) App.started(from, OrderLoadActivity.class).getSerializableExtra("OrderEntity");
    }

    @Test
    public void grabMakesTheWaybillOnlyOnceAndPaysTheChosenPayee() {
        App.newDriver("13707000031");
        long me = App.user().getId();
        ContractDetailActivity details = details(3);
        View own = confirm(details);
        assertTrue(App.shows(own, "运费120(元/吨)"));
        assertTrue(App.shows(own, "车牌:"));
        App.tap(own, "确定");
        OrderEntity waybill = loads(details);
        assertEquals(101L, waybill.getContractId());
        assertEquals(1, waybill.getOrderState());
        assertTrue(details.isFinishing());
        String mine = "{\"User_Id$EQ\":\"" + me + "\"}";
        assertEquals(1, RetrofitManager.getInstance().getDriverService().getOrderSJList(0, 15, 0, mine).blockingFirst().getResults());

        // the same cargo again: the server's refusal is shown
        App.tap(confirm(details(3)), "确定");
        App.until(() -> ShadowToast.showedToast("您已抢过该货源，请在运单中操作"));

        // another payee, picked in 收款方式
        RetrofitManager.getInstance().getDriverService()
                .payeeAdd("1", "中国银行", "李四", "6216000000000000099", "13707000032", "", Long.toString(me)).blockingFirst();
        details = details(2);
        View grab = confirm(details);
        App.tap(grab, "其他收款方式");
        ShadowActivity.IntentForResult asked = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(8, asked.requestCode);
        PayeesActivity payees = Robolectric.buildActivity(PayeesActivity.class, asked.intent).setup().get();
        App.until(() -> !((BaseQuickAdapter<?, ?>) CargoHallTest.list(payees.getWindow().getDecorView()).getAdapter()).getData().isEmpty());
        row(payees.getWindow().getDecorView(), 0).findViewById(R.id.btn_select).performClick();
        shadowOf(details).receiveResult(asked.intent, shadowOf(payees).getResultCode(), shadowOf(payees).getResultIntent());
        assertTrue(App.shows(grab, "6216000000000000099(李四)"));
        App.tap(grab, "确定");
        waybill = loads(details);
        assertEquals(102L, waybill.getContractId());
        assertEquals("6216000000000000099", waybill.getCardNum());
    }
}
