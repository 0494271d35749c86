package com.wellatix.driver.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.net.Uri;

import com.wellatix.driver.ui.event.MessageEvent;
import com.wellatix.driver.ui.filterorder.FilterOrderActivity;
import com.wellatix.driver.ui.home.OrderActivity;
import com.wellatix.driver.ui.home.adapter.OrderLoadMoreAdapter;
import com.wellatix.driver.ui.order.complaint.OrderComplaintActivity;
import com.wellatix.driver.ui.order.evaluate.OrderEvaluateActivity;
import com.wellatix.driver.ui.order.exception.OrderExceptionActivity;
import com.wellatix.driver.ui.orderunload.OrderUnLoadActivity;
import com.wellatix.driver.ui.poundbill.PoundBillActivity;
import com.wellatix.driver.ui.web.PdfActivity;
import org.greenrobot.eventbus.EventBus;
import okhttp3.MultipartBody;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.App;
import com.wellatix.driver.MainActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.TestMyApplication;
import com.wellatix.driver.http.DriverService;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.ui.OrderLoad.OrderLoadActivity;
import com.wellatix.driver.ui.home.HomeYDXQActivity;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.poundbill.PoundBill2Activity;
import com.wellatix.driver.utils.MD5Util;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * J27–J37: the driver's waybills from the 运单 tab and 我的运单, and what each row leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class WaybillTest {

    private static final DriverService DS = RetrofitManager.getInstance().getDriverService();

    /** A fresh driver, logged in, who has grabbed the given contracts; returns the waybills. */
    private static OrderEntity[] newDriverWith(long... contracts) {
        String phone = "137" + (10000000 + (long) (Math.random() * 89999999));
        DS.sendRegMsg(phone, "", MD5Util.getMD5Str(phone + "YOUR_SIGN_SALT")).blockingFirst();
        DS.register(phone, "", "王" + phone.substring(7), "123456", TestMyApplication.server().smsCode(phone),
                "冀A" + phone.substring(6), "", "", "", "", "", "0", "", "", "").blockingFirst();
        App.logIn(phone, "123456");
        OrderEntity[] orders = new OrderEntity[contracts.length];
        for (int i = 0; i < contracts.length; i++) {
            orders[i] = grab(contracts[i]);
        }
        return orders;
    }

    private static OrderEntity grab(long contract) {
        return DS.orderGrabNoAgree("1.0", contract, App.user().getId(), 1, "农业银行", "6228", "王", "")
                .blockingFirst().getObj();
    }

    /** The server's copy of a waybill. */
    private static OrderEntity stored(long id) {
        return DS.getOrderSJList(0, 15, 0, "{\"Id$EQ\":\"" + id + "\"}").blockingFirst().getRows().get(0);
    }

    /** The main screen on the 运单 tab, its list loaded. */
    private static RecyclerView waybillTab(MainActivity[] main) {
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main[0]).getNextStartedActivity() != null) {
            // the start's own redirects (certification) are not followed here
        }
        ((QMUITabSegment) main[0].findViewById(R.id.tabs)).selectTab(1);
        App.settle();
        return list(main[0]);
    }

    private static RecyclerView list(Activity a) {
        RecyclerView best = null;
        for (RecyclerView r : recyclers(a.getWindow().getDecorView(), new ArrayList<>())) {
            if (r.getId() == R.id.listview && r.isShown()) {
                best = r;
            }
        }
        return best;
    }

    private static ArrayList<RecyclerView> recyclers(View v, ArrayList<RecyclerView> out) {
        if (v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recyclers(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The row of a waybill, waiting for it to show. */
    private static View row(RecyclerView list, OrderEntity o) {
        View[] row = new View[1];
        App.until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView num = list.getChildAt(i).findViewById(R.id.text_Order_Num);
                if (num != null && num.getText().toString().equals(o.getOrderNum())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Clicks the view showing text in the latest dialog (a bottom sheet or a QMUI dialog). */
    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        App.settle();
    }

    /**
     * In the PoundBill2Activity the screen started: takes a photo, submits it and hands the result
     * back; returns the uploaded paths.
     */
    private static String uploadPoundBill(Activity from, String type, int requestCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(PoundBill2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        assertEquals(type, intent.getStringExtra("Type"));
        PoundBill2Activity bill = Robolectric.buildActivity(PoundBill2Activity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bill.findViewById(R.id.text_load).performClick();
        App.settle();
        // PictureSelector ignores an open within 600 ms of the last one by the clock, which each test restarts
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        clickInDialog("拍照");
        File photo = File.createTempFile("bill", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        LocalMedia media = new LocalMedia();
        media.setRealPath(photo.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        bill.findViewById(R.id.btn_commit).performClick();
        App.until(bill::isFinishing);
        Intent data = shadowOf(bill).getResultIntent();
        shadowOf(from).receiveResult(intent, shadowOf(bill).getResultCode(), data);
        return data.getStringExtra("ImageUrl");
    }

    @Test
    public void loadTheTruckFromTheWaybillDetails() throws Exception {
        OrderEntity o = newDriverWith(101)[0];
        MainActivity[] main = new MainActivity[1];
        row(waybillTab(main), o).findViewById(R.id.btn_ddxq).performClick();
        HomeYDXQActivity details = App.open(main[0], HomeYDXQActivity.class);
        assertEquals(o.getOrderNum(), ((TextView) details.findViewById(R.id.text_Order_Num)).getText().toString());
        assertEquals("去装车", ((TextView) details.findViewById(R.id.btn_qr)).getText().toString());

        details.findViewById(R.id.btn_qr).performClick();
        Intent toLoad = App.started(details, OrderLoadActivity.class);
        OrderLoadActivity load = Robolectric.buildActivity(OrderLoadActivity.class, toLoad).setup().get();
        load.findViewById(R.id.btn_commit).performClick();
        assertEquals("请上传装车磅单照片", ShadowToast.getTextOfLatestToast());

        load.findViewById(R.id.btn_pound_bill).performClick();
        String paths = uploadPoundBill(load, "LoadCar", 11);
        assertEquals(1, ((GridView) load.findViewById(R.id.gridView1)).getAdapter().getCount());
        load.findViewById(R.id.btn_commit).performClick();
        App.until(load::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(load).getResultCode());
        OrderEntity now = stored(o.getId());
        assertEquals(3, now.getOrderState());
        assertEquals(paths, now.getLoadImg());
        assertEquals(o.getOrderNum(), SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "orderno", null));

        shadowOf(details).receiveResult(toLoad, Activity.RESULT_OK, null);
        assertTrue(details.isFinishing());
    }

    /** A waybill loaded as the load screen does it, with a photo already uploaded. */
    private static OrderEntity loaded(OrderEntity o) {
        DS.orderLoadCarNoAgree(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Id", Long.toString(o.getId()))
                .addFormDataPart("Load_Img", "/Upload/load/demo-201.png").build().parts()).blockingFirst();
        return stored(o.getId());
    }

    /** 我的 → 我的运单 (event 102). */
    private static OrderActivity myWaybills(MainActivity main) {
        EventBus.getDefault().post(new MessageEvent(102));
        return App.open(main, OrderActivity.class);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void myWaybillsByTabAndFilteredByLine() {
        OrderEntity[] o = newDriverWith(101, 103);
        MainActivity[] main = new MainActivity[1];
        RecyclerView all = waybillTab(main);
        View row = row(all, o[0]);
        row(all, o[1]);
        assertEquals("待装车", text(row, R.id.text_Order_State));
        assertEquals("去装车", text(row, R.id.btn_qr));
        assertTrue(shown(row, R.id.btn_qxdd) && shown(row, R.id.btn_bdzp) && shown(row, R.id.btn_dzht));
        assertTrue(!shown(row, R.id.btn_pj));
        ((QMUITabSegment) main[0].findViewById(R.id.tabSegment)).selectTab(1);
        App.until(() -> rows(all).isEmpty());

        OrderActivity mine = myWaybills(main[0]);
        RecyclerView list = list(mine);
        App.until(() -> rows(list).size() == 2);
        ArrayList<View> filter = new ArrayList<>();
        mine.getWindow().getDecorView().findViewsWithText(filter, "筛选+", View.FIND_VIEWS_WITH_TEXT);
        filter.get(0).performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(mine).getNextStartedActivityForResult();
        FilterOrderActivity f = Robolectric.buildActivity(FilterOrderActivity.class, toFilter.intent).setup().get();
        ((EditText) f.findViewById(R.id.edit_FH_Unit)).setText("迁安");
        f.findViewById(R.id.btn_ok).performClick();
        shadowOf(mine).receiveResult(toFilter.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        App.until(() -> rows(list).size() == 1);
        row(list, o[1]);
    }

    private static java.util.List<OrderEntity> rows(RecyclerView list) {
        return ((OrderLoadMoreAdapter) list.getAdapter()).getData();
    }

    /**
     * A fresh driver whose count waybills of contract 102 were made one after another, each
     * cancelled before the next grab; returns the first and the last.
     */
    private static OrderEntity[] firstAndLastOf(int count) {
        OrderEntity first = newDriverWith(102)[0];
        OrderEntity last = first;
        for (int i = 1; i < count; i++) {
            DS.orderCancel(last.getId(), App.user().getId()).blockingFirst();
            last = grab(102);
        }
        return new OrderEntity[] {first, last};
    }

    @Test
    public void waybillsComeFifteenAPage() {
        OrderEntity[] made = firstAndLastOf(16);
        OrderEntity first = made[0];
        OrderEntity last = made[1];
        MainActivity[] main = new MainActivity[1];
        RecyclerView all = waybillTab(main);
        App.until(() -> rows(all).size() == 15);
        assertEquals(last.getId(), rows(all).get(0).getId());
        row(all, first); // scrolling to the end fetches the next page
        assertEquals(16, rows(all).size());
    }

    @Test
    public void aFullLastPageStaysWhenTheNextPageComesBackEmpty() {
        OrderEntity first = firstAndLastOf(15)[0];
        MainActivity[] main = new MainActivity[1];
        RecyclerView all = waybillTab(main);
        App.until(() -> rows(all).size() == 15);
        row(all, first); // scrolling to the end asks for a second page, which is empty
        App.until(() -> ((OrderLoadMoreAdapter) all.getAdapter()).getLoadMoreModule().getLoadMoreStatus()
                == com.chad.library.adapter.base.loadmore.LoadMoreStatus.End);
        assertEquals(15, rows(all).size());
    }

    @Test
    public void detailsShowThePoundBillPhotos() {
        App.logIn("13800000001", "123456");
        OrderEntity paid = stored(201);
        MainActivity[] main = new MainActivity[1];
        row(waybillTab(main), paid).findViewById(R.id.btn_ddxq).performClick();
        HomeYDXQActivity details = App.open(main[0], HomeYDXQActivity.class);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btn_qr).getVisibility());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btn_qxdd).getVisibility());
        GridView unload = details.findViewById(R.id.gridView_img_unload);
        assertEquals(1, ((GridView) details.findViewById(R.id.gridView_img_load)).getAdapter().getCount());
        unload.performItemClick(null, 0, 0);
        assertEquals(com.wellatix.driver.http.API.IMG_HOST + "/Upload/unload/demo-201.png",
                App.started(details, com.wellatix.driver.ui.image.PreviewActivity.class).getStringExtra("URL"));
    }

    @Test
    public void unloadFromMyWaybills() throws Exception {
        OrderEntity o = loaded(newDriverWith(101)[0]);
        MainActivity[] main = new MainActivity[1];
        waybillTab(main);
        OrderActivity mine = myWaybills(main[0]);
        View row = row(list(mine), o);
        assertEquals("去卸车", text(row, R.id.btn_qr));
        row.findViewById(R.id.btn_qr).performClick();
        ShadowActivity.IntentForResult toUnload = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(3, toUnload.requestCode);
        OrderUnLoadActivity unload = Robolectric.buildActivity(OrderUnLoadActivity.class, toUnload.intent).setup().get();
        unload.findViewById(R.id.btn_pound_bill).performClick();
        String paths = uploadPoundBill(unload, "UnLoadCar", 12);
        unload.findViewById(R.id.btn_commit).performClick();
        App.until(unload::isFinishing);
        OrderEntity now = stored(o.getId());
        assertEquals(4, now.getOrderState());
        assertEquals(paths, now.getUnLoadImg());

        shadowOf(mine).receiveResult(toUnload.intent, shadowOf(unload).getResultCode(), null);
        App.until(() -> text(row(list(mine), o), R.id.text_Order_State).equals("待卸车确认"));
        assertTrue(!shown(row(list(mine), o), R.id.btn_qr));
    }

    @Test
    public void replaceAPoundBill() throws Exception {
        OrderEntity o = loaded(newDriverWith(101)[0]);
        MainActivity[] main = new MainActivity[1];
        row(waybillTab(main), o).findViewById(R.id.btn_bdzp).performClick();
        PoundBillActivity bills = App.open(main[0], PoundBillActivity.class);
        GridView load = bills.findViewById(R.id.gridView_img_load);
        assertEquals(1, load.getAdapter().getCount());
        assertEquals("卸车磅单（暂无照片）", text(bills.getWindow().getDecorView(), R.id.tv_unload));
        assertEquals(View.GONE, bills.findViewById(R.id.btn_unload).getVisibility());

        bills.findViewById(R.id.btn_load).performClick();
        String paths = uploadPoundBill(bills, "LoadCar", 13);
        assertEquals(paths, stored(o.getId()).getLoadImg());
        assertTrue(load.getAdapter().getItem(0).toString().contains(paths));
    }

    @Test
    public void cancelAWaybill() {
        OrderEntity o = newDriverWith(102)[0];
        SPUtils.putString(SPUtils.getDefaultSharedPreferences(), "orderno", o.getOrderNum());
        SPUtils.putString(SPUtils.getDefaultSharedPreferences(), "vehicleno", o.getTruckNum());
        MainActivity[] main = new MainActivity[1];
        RecyclerView list = waybillTab(main);
        row(list, o).findViewById(R.id.btn_qxdd).performClick();
        clickInDialog("确定");
        App.until(() -> text(row(list, o), R.id.text_Order_State).equals("已取消"));
        assertEquals(0, stored(o.getId()).getOrderState());
        assertNull(SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "orderno", null));
        assertNull(SPUtils.getString(SPUtils.getDefaultSharedPreferences(), "vehicleno", null));
        assertTrue(!shown(row(list, o), R.id.btn_qxdd));
    }

    @Test
    public void complainAboutAWaybill() {
        OrderEntity o = newDriverWith(104)[0];
        MainActivity[] main = new MainActivity[1];
        row(waybillTab(main), o).findViewById(R.id.btn_ts).performClick();
        OrderComplaintActivity complaint = App.open(main[0], OrderComplaintActivity.class);
        complaint.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast());
        complaint.findViewById(R.id.btn_2).performClick();
        complaint.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        ((EditText) complaint.findViewById(R.id.edit_desc)).setText("装货等了三小时");
        complaint.findViewById(R.id.btn_commit).performClick();
        App.until(complaint::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportAnException() {
        OrderEntity o = newDriverWith(104)[0];
        MainActivity[] main = new MainActivity[1];
        row(waybillTab(main), o).findViewById(R.id.btn_ycsb).performClick();
        OrderExceptionActivity report = App.open(main[0], OrderExceptionActivity.class);
        report.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.btn_1).performClick();
        report.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.edit_desc)).setText("车辆故障");
        report.findViewById(R.id.btn_commit).performClick();
        App.until(report::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateAFinishedWaybill() {
        App.logIn("13800000001", "123456");
        OrderEntity paid = stored(201);
        MainActivity[] main = new MainActivity[1];
        View row = row(waybillTab(main), paid);
        assertTrue(shown(row, R.id.btn_pj) && !shown(row, R.id.btn_qxdd) && !shown(row, R.id.btn_qr));
        row.findViewById(R.id.btn_pj).performClick();
        OrderEvaluateActivity rate = App.open(main[0], OrderEvaluateActivity.class);
        rate.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择运费结算是否及时", ShadowToast.getTextOfLatestToast());
        rate.findViewById(R.id.btn_1).performClick();
        rate.findViewById(R.id.btn_2_2).performClick();
        rate.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择服务态度", ShadowToast.getTextOfLatestToast());
        rate.findViewById(R.id.btn_3_1).performClick();
        rate.findViewById(R.id.btn_commit).performClick();
        App.until(rate::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readTheEContract() throws Exception {
        OrderEntity o = newDriverWith(101)[0];
        MainActivity[] main = new MainActivity[1];
        row(waybillTab(main), o).findViewById(R.id.btn_dzht).performClick();
        PdfActivity pdf = App.open(main[0], PdfActivity.class);
        // the waybill's contract comes from the server; Robolectric has no PdfRenderer to draw its pages
        assertEquals(o.getContractPath(), pdf.getIntent().getStringExtra("url"));
        File file = new File(pdf.getCacheDir(), "contract.pdf");
        App.until(() -> file.length() > 0);
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF-1.4"));
    }

    @Test
    public void callServiceAndInsurer() {
        OrderEntity o = newDriverWith(101)[0];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity[] main = new MainActivity[1];
        View row = row(waybillTab(main), o);
        row.findViewById(R.id.btn_kfdh).performClick();
        App.settle();
        Intent dial = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000011"), dial.getData());
        row.findViewById(R.id.btn_bxkf).performClick();
        App.settle();
        assertEquals(Uri.parse("tel:95500"), shadowOf(main[0]).getNextStartedActivity().getData());
    }
}
