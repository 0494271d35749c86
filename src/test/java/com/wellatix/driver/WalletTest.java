package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BillQuery;
import com.wellatix.driver.ui.bill2.BillListActivity;
import com.wellatix.driver.ui.bill2.FilterBillActivity;
import com.wellatix.driver.ui.home.HomeWDQBActivity;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.orderwithdraw.WithdrawListActivity;
import com.wellatix.driver.ui.point.PointActivity;
import com.wellatix.driver.ui.point.entity.PointEntity;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J38–J41: the wallet (服务 → 我的钱包) with its freight, points and oil balances, withdrawals,
 * bills and the points ledger, for the demo driver.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private MainActivity main;

    @Before
    public void logIn() {
        SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 1);
        App.logIn("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
    }

    private HomeWDQBActivity wallet() {
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        App.settle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // whatever the main screen opened on its own
        }
        main.findViewById(R.id.card_wdqb).performClick();
        return App.open(main, HomeWDQBActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Activity a) {
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) a.findViewById(R.id.listview)).getAdapter()).getData();
    }

    @Test
    public void walletShowsFreightPointsAndTheOilBalanceAfterLoggingInToTheOilPlatformAgain() {
        // a token the oil platform no longer knows: it answers 401, the app logs in again and retries
        SPUtils.putString(SPUtils.getDefaultSharedPreferences(), "login_token", "expired");
        HomeWDQBActivity wallet = wallet();
        App.until(() -> text(wallet, R.id.text_oil).startsWith("￥") && text(wallet, R.id.text_freight).startsWith("￥"));

        String token = SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "login_token", "");
        assertNotEquals("expired", token);
        double oil = RetrofitManager.getInstance().getDriverService().getUserInfo(token).blockingFirst().getData().getBalance();
        assertEquals(String.format("￥%.2f", oil), text(wallet, R.id.text_oil));
        LoginEntity user = RetrofitManager.getInstance().getDriverService().getUserInfoById(1, 1).blockingFirst().getObj();
        assertEquals(String.format("￥%.2f", user.getFreightCeb()), text(wallet, R.id.text_freight));
        assertEquals(user.getPoint(), text(wallet, R.id.text_point));
    }

    @Test
    public void withdrawingTheSelectedApprovedWaybillRecordsItAndItLeavesTheList() {
        HomeWDQBActivity wallet = wallet();
        wallet.findViewById(R.id.btn_tx).performClick();
        Intent intent = App.started(wallet, WithdrawListActivity.class);
        assertEquals("userId", intent.getStringExtra("withdrawType"));
        WithdrawListActivity list = Robolectric.buildActivity(WithdrawListActivity.class, intent).setup().get();
        App.until(() -> !rows(list).isEmpty());
        List<OrderEntity> orders = rows(list);
        List<Long> ids = new ArrayList<>();
        for (OrderEntity o : orders) {
            ids.add(o.getId());
            assertTrue(o.isChecked());
        }
        assertTrue(ids.contains(202L) && ids.contains(203L));

        // untick all, then tick only waybill 203
        ((CheckBox) list.findViewById(R.id.checkbox_all)).performClick();
        RecyclerView view = list.findViewById(R.id.listview);
        view.measure(0, 0);
        view.layout(0, 0, 1080, 5000);
        view.findViewHolderForAdapterPosition(ids.indexOf(203L)).itemView.findViewById(R.id.checkbox).performClick();
        list.findViewById(R.id.btn_withdraw).performClick();
        App.until(() -> ShadowDialog.getLatestDialog() != null
                && App.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1/1已完成") != null);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(App.find(root, "提现申请已提交\n") != null);
        App.find(root, "确定").performClick();
        App.until(() -> !rows(list).isEmpty() && rows(list).size() == ids.size() - 1);
        List<Long> left = new ArrayList<>();
        for (Object o : rows(list)) {
            left.add(((OrderEntity) o).getId());
        }
        assertTrue(left.contains(202L));
        assertFalse(left.contains(203L));
        BillQuery q = new BillQuery();
        q.setOrder_State$IN("7");
        q.setUser_Id$EQ("1");
        List<OrderEntity> withdrawn = RetrofitManager.getInstance().getDriverService()
                .getOrderSJList(0, 100, 0, new Gson().toJson(q)).blockingFirst().getRows();
        boolean found = false;
        for (OrderEntity o : withdrawn) {
            found |= o.getId() == 203L;
        }
        assertTrue(found);
    }

    private void pick(FilterBillActivity filter, int field, int year, int month, int day) {
        filter.findViewById(field).performClick();
        App.settle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle();
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void billsAreListedForTheDateRangeAndCardChosen() {
        HomeWDQBActivity wallet = wallet();
        wallet.findViewById(R.id.tv_ds_bill).performClick();
        BillListActivity bills = App.open(wallet, BillListActivity.class);
        App.until(() -> !rows(bills).isEmpty());
        assertEquals("YD20240410201", ((OrderEntity) rows(bills).get(0)).getOrderNum());

        int[][] ranges = {{2024, 4, 1, 2024, 4, 15}, {2024, 4, 11, 2024, 4, 15}};
        int[] found = {1, 0};
        for (int i = 0; i < ranges.length; i++) {
            View query = App.find(bills.findViewById(R.id.topbar), "查询");
            assertEquals(View.VISIBLE, query.getVisibility());
            query.performClick();
            Intent intent = App.started(bills, FilterBillActivity.class);
            FilterBillActivity filter = Robolectric.buildActivity(FilterBillActivity.class, intent).setup().get();
            int[] r = ranges[i];
            pick(filter, R.id.edit_Add_Date_Begin, r[0], r[1], r[2]);
            pick(filter, R.id.edit_Add_Date_End, r[3], r[4], r[5]);
            assertEquals(String.format("%d-%02d-%02d", r[0], r[1], r[2]), text(filter, R.id.edit_Add_Date_Begin));
            ((EditText) filter.findViewById(R.id.edit_Card_Num)).setText("6228480000000000001");
            filter.findViewById(R.id.btn_ok).performClick();
            assertTrue(filter.isFinishing());
            shadowOf(bills).receiveResult(intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
            int want = found[i];
            App.until(() -> rows(bills).size() == want);
        }
    }

    @Test
    public void pointsLedgerListsOnlyTheDriversPoints() {
        HomeWDQBActivity wallet = wallet();
        wallet.findViewById(R.id.layout_point).performClick();
        PointActivity points = App.open(wallet, PointActivity.class);
        App.until(() -> !rows(points).isEmpty());
        List<PointEntity> ledger = rows(points);
        assertEquals(2, ledger.size());
        assertEquals("完成运单YD20240502202奖励", ledger.get(0).getRemark());
        assertEquals("120", ledger.get(0).getLast());
        assertEquals("完成运单YD20240410201奖励", ledger.get(1).getRemark());
    }
}
