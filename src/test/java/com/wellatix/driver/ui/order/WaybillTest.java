package com.wellatix.driver.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
            orders[i] = DS.orderGrabNoAgree("1.0", contracts[i], App.user().getId(), 1, "农业银行",
                    "6228", "王", "").blockingFirst().getObj();
        }
        return orders;
    }

    /** The server's copy of a waybill. */
    private static OrderEntity stored(long id) {
        return DS.getOrderSJList(0, 15, 0, "{\"Id$EQ\":\"" + id + "\"}").blockingFirst().getRows().get(0);
    }

    /** The main screen on the 运单 tab, its list loaded. */
    private static RecyclerView waybillTab(MainActivity[] main) {
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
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
    private static String uploadPoundBill(Activity from, String type) throws Exception {
        Intent intent = App.started(from, PoundBill2Activity.class);
        assertEquals(type, intent.getStringExtra("Type"));
        PoundBill2Activity bill = Robolectric.buildActivity(PoundBill2Activity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bill.findViewById(R.id.text_load).performClick();
        App.settle();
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
        String paths = uploadPoundBill(load, "LoadCar");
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
}
