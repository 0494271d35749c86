package com.wellatix.driver.ui.oil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.App;
import com.wellatix.driver.MainActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.OilData;
import com.wellatix.driver.ui.oil.adapter.GdOilLoadMoreAdapter;
import com.wellatix.driver.ui.oil.adapter.OilLoadMoreAdapter;
import com.wellatix.driver.http.entity.OilOrderRequest;
import com.wellatix.driver.ui.Constant;
import com.wellatix.driver.ui.home.HomeWDQBActivity;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.Test;

import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J44 discount fuel nearby, J45 GD stations, J46 fuel orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationClient.class)
public class OilTest {

    /** The 服务 tab of the main screen, logged in as the demo driver. */
    private static MainActivity serviceTab() {
        App.logIn("13800000001", "123456");
        SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The user stops typing: the screen's 1 s pause passes. */
    private static void typed() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static String text(Object in, int id) {
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void nearbyStationThenPayWithinItsDistanceThenOrderDetail() {
        ShadowLocationClient.at(39.6450, 118.1790);
        MainActivity main = serviceTab();
        main.findViewById(R.id.card_tjhy).performClick();
        OilActivity oil = App.open(main, OilActivity.class);
        // location is asked for with request code 0; once granted, the fix loads the stations around
        assertEquals(0, shadowOf(oil).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(oil).getLastRequestedPermission().requestedPermissions);
        shadowOf(oil.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        oil.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = oil.findViewById(R.id.listview);
        App.until(() -> list.getChildCount() > 1);
        View row = list.getChildAt(0);
        assertEquals("路北能源加气站", text(row, R.id.tv_station_name));
        assertEquals("0.24km", text(row, R.id.bt_distance));

        row.performClick();
        DetailActivity detail = App.open(oil, DetailActivity.class);
        App.until(() -> text(detail, R.id.tv_oil_gun).equals("1号枪"));
        assertEquals("4.35", text(detail, R.id.tv_mbr_price));
        detail.findViewById(R.id.bt_discount100).performClick();
        typed();
        App.until(() -> text(detail, R.id.tv_pay_amount).equals("90.62"));
        assertEquals("20.83", text(detail, R.id.tv_oil_l));

        detail.findViewById(R.id.bt_pay).performClick();
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("90.62", text(pay.getWindow().getDecorView(), R.id.tv_pay_amount));
        pay.findViewById(R.id.bt_commit_pay).performClick();
        App.until(detail::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        PaySuccessActivity success = App.open(detail, PaySuccessActivity.class);
        success.findViewById(R.id.btn_order_detail).performClick();
        OrderDetailActivity order = App.open(success, OrderDetailActivity.class);
        App.until(() -> text(order, R.id.tv_order_no).startsWith("JY"));
        assertEquals("路北能源加气站", text(order, R.id.tv_station_name));
        assertEquals("-¥ 90.62", text(order, R.id.tv_pay_amount));
    }

    /** The oil balance the wallet, opened from the station list, shows. */
    private static double walletBalance(Activity list) {
        list.findViewById(R.id.iv_wallet).performClick();
        HomeWDQBActivity wallet = App.open(list, HomeWDQBActivity.class);
        App.until(() -> text(wallet, R.id.text_oil).matches(".*\\d.*"));
        return Double.parseDouble(text(wallet, R.id.text_oil).replaceAll("[^\\d.]", ""));
    }

    @Test
    public void gdStationOrderIsPaidFromTheOilBalance() {
        ShadowLocationClient.at(39.2800, 118.4600);
        MainActivity main = serviceTab();
        main.findViewById(R.id.card_gdyz).performClick();
        GdOilActivity gd = App.open(main, GdOilActivity.class);
        RecyclerView list = gd.findViewById(R.id.listview);
        App.until(() -> list.getChildCount() > 1);
        View row = list.getChildAt(0);
        assertEquals("曹妃甸港区加油站", text(row, R.id.tv_station_name));
        assertEquals("0.76km", text(row, R.id.bt_distance));
        double balance = walletBalance(gd);
        // the oil-number popup opens and closes from its own bar, before any other popup was opened
        gd.findViewById(R.id.layout_oil_no).performClick();
        gd.findViewById(R.id.layout_oil_no).performClick();

        row.performClick();
        GdDetailActivity detail = App.open(gd, GdDetailActivity.class);
        App.until(() -> text(detail, R.id.tv_mbr_price).equals("6.98"));
        assertEquals("油站价¥7.45", text(detail, R.id.tv_gas_price));
        assertEquals("1", text(detail, R.id.tv_oil_gun));
        detail.findViewById(R.id.bt_discount200).performClick();
        typed();
        assertEquals("200.0", text(detail, R.id.tv_pay_amount));
        detail.findViewById(R.id.bt_pay).performClick();
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.format("账户余额 %.2f", balance), text(pay.getWindow().getDecorView(), R.id.tv_balance));
        pay.findViewById(R.id.bt_commit_pay).performClick();
        App.until(() -> ShadowToast.showedToast("下单成功"));
        assertEquals(balance - 200, walletBalance(gd), 0.001);
    }

    @Test
    public void gdStationsKeepToTheChosenDistanceAndSort() {
        ShadowLocationClient.at(39.2800, 118.4600);
        MainActivity main = serviceTab();
        main.findViewById(R.id.card_gdyz).performClick();
        GdOilActivity gd = App.open(main, GdOilActivity.class);
        GdOilLoadMoreAdapter rows = (GdOilLoadMoreAdapter) ((RecyclerView) gd.findViewById(R.id.listview)).getAdapter();
        App.until(() -> rows.getData().size() == 1); // within the first 50 km; 迁安 is 84 km off
        choose(gd, R.id.layout_meters, "无限制");
        App.until(() -> rows.getData().size() == 2);
        assertEquals("曹妃甸港区加油站", rows.getData().get(0).getOilStationName());
        choose(gd, R.id.layout_filter, "价格优先");
        App.until(() -> rows.getData().get(0).getOilStationName().equals("迁安钢铁园加油站")); // 6.90 against 6.98
    }

    private static String token() {
        return SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "login_token", "");
    }

    @Test
    public void fuelOrdersByStatusAndMonthAfterTheTokenExpired() {
        MainActivity main = serviceTab();
        // an order of this month at 丰润物流园加油站, placed through the oil platform
        new OilLoginManage().oilLogin();
        App.until(() -> !token().isEmpty());
        OilOrderRequest request = new OilOrderRequest();
        request.setStationId("802");
        request.setOilNo("92");
        request.setGun("3");
        request.setAmount("50");
        String orderNo = RetrofitManager.getInstance().getDriverService().order(token(), request).blockingFirst().getData().getOrderNo();

        main.findViewById(R.id.card_wdqb).performClick();
        HomeWDQBActivity wallet = App.open(main, HomeWDQBActivity.class);
        App.settle();
        SPUtils.putString(SPUtils.getDefaultSharedPreferences(), "login_token", "expired");
        wallet.findViewById(R.id.layout_oil).performClick();
        OilOrderActivity orders = App.open(wallet, OilOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.listview);
        App.until(() -> list.getChildCount() > 1);
        View row = rowOf(list, "丰润物流园加油站");
        assertEquals("-47.7", text(row, R.id.tv_pay_amount));
        assertTrue(Double.parseDouble(text(orders, R.id.tv_total)) >= 47.7);
        assertEquals(String.format("%d年%d月", DateEntity.today().getYear(), DateEntity.today().getMonth()), text(orders, R.id.tv_year_month));

        // refunded ones don't show it, paid ones do; last month doesn't
        ((RadioButton) orders.findViewById(R.id.rb_refund)).setChecked(true);
        App.until(() -> rowOf(list, "丰润物流园加油站") == null && "0.00".equals(text(orders, R.id.tv_total)));
        ((RadioButton) orders.findViewById(R.id.rb_pay)).setChecked(true);
        App.until(() -> rowOf(list, "丰润物流园加油站") != null);
        orders.findViewById(R.id.tv_year_month).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup body = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        DateWheelLayout wheels = (DateWheelLayout) body.getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(DateEntity.today().getYear() - 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.until(() -> rowOf(list, "丰润物流园加油站") == null);

        orders.findViewById(R.id.tv_year_month).performClick();
        AlertDialog back = (AlertDialog) ShadowDialog.getLatestDialog();
        back.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.until(() -> rowOf(list, "丰润物流园加油站") != null);
        rowOf(list, "丰润物流园加油站").performClick();
        OrderDetailActivity detail = App.open(orders, OrderDetailActivity.class);
        App.until(() -> text(detail, R.id.tv_order_no).equals(orderNo));
        assertEquals("-¥ 47.7", text(detail, R.id.tv_pay_amount));
    }

    /** The order row of the station, or null. */
    private static View rowOf(RecyclerView list, String station) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_create_time) != null && text(row, R.id.tv_station_name).equals(station)) {
                return row;
            }
        }
        return null;
    }

    /** Clicks the view of the window showing this text. */
    private static void tap(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    private static List<OilData> rows(RecyclerView list) {
        return ((OilLoadMoreAdapter) list.getAdapter()).getData();
    }

    /** Opens a filter's drop-down and picks the option. */
    private static void choose(Activity screen, int filter, String option) {
        screen.findViewById(filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView(), option);
    }

    @Test
    public void filtersNarrowTheListPayIsRefusedFartherThanTheStationAllowsNavigationOpensTheMap() {
        ShadowLocationClient.at(39.7000, 118.1790);
        MainActivity main = serviceTab();
        main.findViewById(R.id.card_tjhy).performClick();
        OilActivity oil = App.open(main, OilActivity.class);
        RecyclerView list = oil.findViewById(R.id.listview);
        App.until(() -> rows(list).size() == 2);
        assertEquals("京哈高速玉田服务区加气站", rows(list).get(1).getGasStation().getStationName());
        choose(oil, R.id.layout_meters, "10km");
        App.until(() -> rows(list).size() == 1);
        assertEquals("10km", text(oil, R.id.tv_meters));
        // oil number, sort by price and keyword go with it
        choose(oil, R.id.layout_oil_no, "0#柴油");
        App.until(() -> "0#柴油".equals(text(oil, R.id.tv_oil_no)) && rows(list).get(0).getMbrPrice() == 6.95);
        choose(oil, R.id.layout_filter, "价格优先");
        assertEquals("价格优先", text(oil, R.id.tv_sortord));
        App.settle();
        choose(oil, R.id.layout_meters, "无限制");
        App.until(() -> rows(list).size() == 2);
        assertEquals("丰润物流园加油站", rows(list).get(0).getGasStation().getStationName());
        ((TextView) oil.findViewById(R.id.et_search)).setText("丰润");
        oil.findViewById(R.id.tv_search).performClick();
        App.until(() -> rows(list).size() == 1 && rows(list).get(0).getGasStation().getStationName().equals("丰润物流园加油站"));

        list.getChildAt(0).performClick();
        DetailActivity detail = App.open(oil, DetailActivity.class);
        App.until(() -> text(detail, R.id.tv_oil_gun).equals("1号枪"));
        detail.findViewById(R.id.bt_discount100).performClick();
        typed();
        App.until(() -> text(detail, R.id.tv_pay_amount).equals("92.72"));
        detail.findViewById(R.id.bt_pay).performClick();
        assertEquals("请在5.00km内支付", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(detail.getPackageManager()).installPackage(amap);
        detail.findViewById(R.id.tv_navigation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图");
        String uri = shadowOf(detail).getNextStartedActivity().getDataString();
        assertTrue(uri, uri.startsWith("amapuri://route/plan/") && uri.contains("dlat=39.8324&dlon=118.1626"));
    }

    @Test
    public void oilCardPagesOpenThePageOfTheirType() {
        App.logIn("13800000001", "123456");
        String[] types = {Constant.Oil_Page_Type_WJY, Constant.Oil_Page_Type_HJY};
        String[] pages = {"type=g7", "type=nucarf"};
        List<Class<? extends OilWebActivity>> screens = List.of(OilWebActivity.class, HjyWebActivity.class);
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent().putExtra(Constant.Oil_Page_Type, types[i]);
            OilWebActivity page = Robolectric.buildActivity(screens.get(i), intent).setup().get();
            WebView web = page.findViewById(R.id.webview);
            App.until(() -> shadowOf(web).getLastLoadedUrl() != null);
            assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/oil/card?" + pages[i] + "&mbrId=1"));
        }
    }
}
