package com.wellatix.driver.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;


import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.App;
import com.wellatix.driver.MainActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.certificateCamera.CameraActivity;
import com.wellatix.driver.http.API;
import com.wellatix.driver.http.DriverService;
import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.agreement.AgreementDetailActivity;
import com.wellatix.driver.ui.agreement.AgreementUploadActivity;
import com.wellatix.driver.ui.bankaccount.BankAccountActivity;
import com.wellatix.driver.ui.image.PreviewActivity;
import com.wellatix.driver.ui.my.auth.AuthDriverActivity;
import com.wellatix.driver.ui.my.auth.AuthInfoIDActivity;
import com.wellatix.driver.ui.my.auth.AuthQualActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.truck.MyTruckActivity;
import com.wellatix.driver.ui.truck.ReplaceTruckActivity;
import com.wellatix.driver.ui.truck.auth.AuthTrailerActivity;
import com.wellatix.driver.ui.truck.auth.AuthTranActivity;
import com.wellatix.driver.ui.truck.auth.AuthTruckActivity;
import com.wellatix.driver.utils.CommonUtils;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * J9–J17: the certification wizard, the certification and vehicle views, the affiliation agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @Before
    public void setUp() {
        SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        App.stop(); // unregisters its pages from EventBus
    }

    @Test
    public void identityFromTheStartRedirect() throws IOException {
        LoginResult me = App.newDriver("13900090001");
        MainActivity main = main();
        AuthInfoIDActivity id = App.open(main, AuthInfoIDActivity.class);
        id.findViewById(R.id.card_sfzrx).performClick(); // the camera is left without a photo
        idle();
        tap("拍照");
        Intent open = App.started(id, CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        shadowOf(id).receiveResult(open, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        id.findViewById(R.id.btn_commit).performClick();
        assertEquals("请上传身份证人像面", ShadowToast.getTextOfLatestToast());

        idCard(id, R.id.card_sfzrx);
        id.findViewById(R.id.card_sfzgh).performClick(); // the back from the gallery
        idle();
        tap("相册");
        gallery(image("back.jpg"));
        App.settle();
        assertEquals("13900090001", detail(id, "*姓名")); // the server's name fills the form

        type(id, "*姓名", "李大山");
        type(id, "*身份证号", "130203199001010011");
        date(id, "*有效开始日期", 2020, 0, 1);
        date(id, "*有效结束日期", 2040, 0, 1);
        choose(id, "*政治面貌", "团员");
        commitAndOpen(id, AuthDriverActivity.class);

        LoginEntity stored = server(me);
        assertEquals("李大山", stored.getUserName());
        assertEquals("130203199001010011", stored.getLicenseSFNo());
        assertEquals("2040-1-1", stored.getiDCardTo());
        assertTrue("the photos themselves", picture(stored.getLicenseSF()) > 0 && picture(stored.getLicenseSF2()) > 0);
    }


    @Test
    public void drivingLicenceFromDriverCertification() throws IOException {
        LoginResult me = driver("13900090002", "sfz", "sfzfm");
        MainActivity main = myTab();
        item(main, "司机认证").performClick();
        AuthDriverActivity screen = App.open(main, AuthDriverActivity.class);
        photo(screen, R.id.card_driver_first);
        type(screen, "*准驾车型", "A2");
        type(screen, "*发证机关", "唐山市公安局交通警察支队");
        date(screen, "*有效开始日期", 2020, 5, 30);
        date(screen, "*有效结束日期", 2030, 5, 30);
        commitAndOpen(screen, AuthQualActivity.class);

        LoginEntity stored = server(me);
        assertEquals("A2", stored.getVehicleClass());
        assertEquals("唐山市公安局交通警察支队", stored.getIssuingOrganizations());
        assertTrue(stored.getValidPeriodTo().startsWith("2030"));
        assertTrue(stored.getLicenseJS().length() > 0);
    }

    @Test
    public void qualificationFromDriverCertification() throws IOException {
        LoginResult me = driver("13900090003", "sfz", "sfzfm", "jsz");
        MainActivity main = myTab();
        item(main, "司机认证").performClick();
        AuthQualActivity screen = App.open(main, AuthQualActivity.class);
        photo(screen, R.id.card_cyzgz);
        type(screen, "*资格证号", "130203199001010033");
        date(screen, "*有效结束日期", 2031, 11, 31);
        commitAndOpen(screen, AuthTruckActivity.class);

        LoginEntity stored = server(me);
        assertEquals("130203199001010033", stored.getLicenseCYZGZNo());
        assertTrue(stored.getEmployPeriodTo().startsWith("2031"));
        assertTrue(stored.getLicenseCYZGZ().length() > 0);
    }

    @Test
    public void vehicleLicenceFromVehicleCertification() throws IOException {
        LoginResult me = driver("13900090004", "sfz", "sfzfm", "jsz", "cyzgz");
        MainActivity main = myTab();
        item(main, "车辆认证").performClick();
        AuthTruckActivity screen = App.open(main, AuthTruckActivity.class);
        photo(screen, R.id.card_xsz);
        photo(screen, R.id.card_xszns);
        type(screen, "*车牌号", "冀B55667");
        type(screen, "*VIN", "LZZ1CLVB0KA654321");
        type(screen, "*发证机关", "唐山市公安局");
        choose(screen, "*车辆类型", "重型半挂牵引车");
        date(screen, "*注册日期", 2019, 2, 1);
        date(screen, "*发证日期", 2019, 2, 2);
        choose(screen, "*能源类型", "天然气");
        choose(screen, "*车牌颜色", "黄绿");
        commitAndOpen(screen, AuthTrailerActivity.class);

        LoginEntity stored = server(me);
        assertEquals("冀B55667", stored.getTruckNum());
        assertEquals("LZZ1CLVB0KA654321", stored.getvIN());
        assertEquals("重型半挂牵引车", stored.getTruckType());
        assertEquals("E", stored.getVehicleEnergyType());
        assertEquals("93", stored.getVehiclePlateColorCode());
        assertTrue(stored.getLicenseXS().length() > 0 && stored.getLicenseXSFY().length() > 0);
    }

    @Test
    public void trailerLicenceFromVehicleCertification() throws IOException {
        LoginResult me = driver("13900090005", "sfz", "sfzfm", "jsz", "cyzgz", "xsz", "xszfy");
        MainActivity main = myTab();
        item(main, "车辆认证").performClick();
        AuthTrailerActivity screen = App.open(main, AuthTrailerActivity.class);
        photo(screen, R.id.card_gcxsz);
        photo(screen, R.id.card_gcxszns);
        type(screen, "*车牌号", "冀B1234挂");
        commitAndOpen(screen, AuthTranActivity.class);

        LoginEntity stored = server(me);
        assertEquals("冀B1234挂", stored.getTrailerVehiclePlateNumberG());
        assertTrue(stored.getLicenseXSGC().length() > 0 && stored.getLicenseXSGCFY().length() > 0);
    }

    @Test
    public void transportCertificateThenTheBankCard() throws IOException {
        LoginResult me = driver("13900090006", "sfz", "sfzfm", "jsz", "cyzgz", "xsz", "xszfy", "xszgc", "xszgcfy");
        MainActivity main = myTab();
        item(main, "车辆认证").performClick();
        AuthTranActivity screen = App.open(main, AuthTranActivity.class);
        photo(screen, R.id.card_dlysz);
        type(screen, "*道路运输证号", "130203005678");
        type(screen, "*经营许可证号", "130203009999");
        commitAndOpen(screen, BankAccountActivity.class);

        LoginEntity stored = server(me);
        assertEquals("130203005678", stored.getLicenseDLYSNo());
        assertTrue(stored.getLicenseDLYS().length() > 0);
    }


    @Test
    public void driverCertificationShowsNameNumberAndPhotos() throws IOException {
        LoginResult me = driver("13900090007", "sfz", "sfzfm", "jsz", "cyzgz");
        MainActivity main = myTab();
        item(main, "司机认证").performClick();
        AuthInfoActivity info = App.open(main, AuthInfoActivity.class);
        App.settle();
        assertEquals("王小川", detail(info, "姓名"));
        assertEquals("130203199001010022", detail(info, "身份证"));

        info.findViewById(R.id.card_jsz).performClick();
        Intent preview = App.started(info, PreviewActivity.class);
        assertEquals(API.IMG_HOST + server(me).getLicenseJS(), preview.getStringExtra("URL"));
        Robolectric.buildActivity(PreviewActivity.class, preview).setup();

        info.findViewById(R.id.btn_commit).performClick();
        App.started(info, AuthInfoIDActivity.class);
    }

    @Test
    public void myVehicleShowsPlateAndPhotosAndReCertifies() throws IOException {
        LoginResult me = driver("13900090008", "xsz", "xszfy", "dlysz");
        DriverService ds = RetrofitManager.getInstance().getDriverService();
        ds.driverUpdateTruck(Long.toString(me.getId()), "xsz", "冀B77889", "LZZ1CLVB0KA777888", "唐山市公安局",
                "重型自卸货车", "2019-3-1", "2019-3-2", "B", "2").blockingFirst();
        ds.driverUpdateTran(Long.toString(me.getId()), "dlysz", "130203007777", "130203008888").blockingFirst();
        MainActivity main = main();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        App.settle();
        main.findViewById(R.id.card_wdcl).performClick();
        MyTruckActivity truck = App.open(main, MyTruckActivity.class);
        App.settle();
        assertEquals("冀B77889", detail(truck, "车牌号"));
        assertEquals("130203007777", detail(truck, "道路运输证"));

        truck.findViewById(R.id.card_dlysz).performClick();
        assertEquals(API.IMG_HOST + server(me).getLicenseDLYS(), App.started(truck, PreviewActivity.class).getStringExtra("URL"));
        truck.findViewById(R.id.btn_replace).performClick();
        App.started(truck, AuthTruckActivity.class);
        assertTrue(truck.isFinishing());
    }

    @Test
    public void affiliationAgreementPagesAreUploadedAndShown() throws IOException {
        LoginResult me = App.newDriver("13900090009");
        MainActivity main = myTab();
        item(main, "挂靠协议").performClick();
        AgreementDetailActivity detail = App.open(main, AgreementDetailActivity.class);
        detail.findViewById(R.id.text_load).performClick();
        Intent open = App.started(detail, AgreementUploadActivity.class);
        AgreementUploadActivity upload = Robolectric.buildActivity(AgreementUploadActivity.class, open).setup().get();

        GridView grid = upload.findViewById(R.id.gridView1);
        grid.performItemClick(null, 0, 0);
        idle();
        tap("相册");
        gallery(image("page1.jpg"), image("page2.jpg"));
        assertEquals(3, grid.getAdapter().getCount());
        upload.findViewById(R.id.btn_commit).performClick();
        App.until(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());

        String[] pages = server(me).getAnchoredImgs().split(";");
        assertEquals(2, pages.length);
        shadowOf(detail).receiveResult(open, Activity.RESULT_OK, null);
        GridView shown = detail.findViewById(R.id.gridView_img_load);
        assertEquals(2, shown.getAdapter().getCount());
        shown.performItemClick(null, 1, 1);
        assertEquals(API.IMG_HOST + pages[1], App.started(detail, PreviewActivity.class).getStringExtra("URL"));
    }


    // ---- the rules the steps rest on ----

    static final String[] ALL = {"sfz", "sfzfm", "jsz", "cyzgz", "xsz", "xszfy", "xszgc", "xszgcfy", "dlysz"};

    @Test
    public void rejectedForAnExpiredIdTheDriverFixesItAndIsReviewedAgain() throws IOException {
        LoginResult me = driver("13900090010", ALL);
        DriverService ds = RetrofitManager.getInstance().getDriverService();
        ds.DriverUpdateID(Long.toString(me.getId()), "sfz", "王小川", "130203199001010022", "2000-1-1", "2020-1-1", 0).blockingFirst();
        ds.driverUpdateAuto(Long.toString(me.getId())).blockingFirst();
        assertEquals(2L, (long) server(me).getReviewState());

        MainActivity main = main(); // the start shows the reason; 确定 opens the first step, all there: the ID
        assertNotNull(shown("您的身份证已过期，请重新上传"));
        tap("确定");
        AuthInfoIDActivity id = App.open(main, AuthInfoIDActivity.class);
        idCard(id, R.id.card_sfzrx);
        assertNotNull("expired warning", shown("您的证件已过期，请及时更换"));
        assertEquals("2020-01-01", detail(id, "*有效结束日期"));

        type(id, "*姓名", "Wang Xiaochuan");
        choose(id, "*政治面貌", "党员");
        first(item(id, "*有效结束日期"), CheckBox.class).performClick(); // 长期
        id.findViewById(R.id.btn_commit).performClick();
        App.settle();
        assertEquals("姓名格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("2020-1-1", server(me).getiDCardTo());

        type(id, "*姓名", "王小川");
        id.findViewById(R.id.btn_commit).performClick();
        App.until(id::isFinishing); // every document there: submitted for review, which passes
        LoginEntity stored = server(me);
        assertEquals(3L, (long) stored.getReviewState());
        assertEquals("2999/12/31 0:00:00", stored.getiDCardTo());
    }

    @Test
    public void anIdTheServerRefusesKeepsTheStepOpen() throws IOException {
        LoginResult me = driver("13900090014", "sfzfm");
        MainActivity main = myTab();
        item(main, "司机认证").performClick();
        AuthInfoIDActivity id = App.open(main, AuthInfoIDActivity.class);
        idCard(id, R.id.card_sfzrx); // the server's record fills the form
        choose(id, "*政治面貌", "群众");
        RetrofitManager.getInstance().getDriverService().logoff(me.getId()).blockingFirst(); // closed meanwhile
        id.findViewById(R.id.btn_commit).performClick();
        App.until(() -> shown("用户不存在") != null);
        assertFalse(id.isFinishing());
        assertFalse(ShadowToast.showedToast("身份认证成功"));
    }

    @Test
    public void aReplacedTruckKeepsItsRoadTransportNumber() throws IOException {
        LoginResult me = driver("13900090015", "xsz", "xszfy", "xszgc", "xszgcfy", "dlysz", "dlyszgc", "dlyszfy");
        main(); // the start stores the user with these photos
        ReplaceTruckActivity screen = Robolectric.buildActivity(ReplaceTruckActivity.class).setup().get();
        type(screen, "*车牌号", "冀B13579");
        type(screen, "*道路运输证号", "130203009999");
        screen.findViewById(R.id.btn_commit).performClick();
        App.until(() -> shown("保存成功") != null);
        LoginEntity stored = server(me);
        assertEquals("冀B13579", stored.getTruckNum());
        assertEquals("130203009999", stored.getLicenseDLYSNo());
    }

    @Test
    public void aDumpTruckSkipsTheTrailerWhenReCertified() throws IOException {
        LoginResult me = driver("13900090011", ALL);
        RetrofitManager.getInstance().getDriverService().driverUpdateTruck(Long.toString(me.getId()), "xsz", "冀B24680",
                "LZZ1CLVB0KA246800", "唐山市公安局", "重型半挂牵引车", "2019-3-1", "2019-3-2", "B", "2").blockingFirst();
        MainActivity main = main();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        App.settle();
        main.findViewById(R.id.card_wdcl).performClick();
        MyTruckActivity truck = App.open(main, MyTruckActivity.class);
        App.settle();
        truck.findViewById(R.id.btn_replace).performClick();
        AuthTruckActivity screen = App.open(truck, AuthTruckActivity.class);
        photo(screen, R.id.card_xsz); // the server's record fills the form
        assertEquals("冀B24680", detail(screen, "*车牌号"));
        assertEquals("柴油", detail(screen, "*能源类型"));

        item(screen, "*车牌号").performClick();
        idle();
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("冀B2468挂");
        tap("确定");
        assertEquals("请输入主车车牌号", ShadowToast.getTextOfLatestToast());
        assertEquals("冀B24680", detail(screen, "*车牌号"));
        tap("取消");

        choose(screen, "*车辆类型", "重型自卸货车");
        commitAndOpen(screen, AuthTranActivity.class);
        assertEquals("重型自卸货车", server(me).getTruckType());
    }

    @Test
    public void withACardBoundTheTransportStepOffersTheAgreement() throws IOException {
        LoginResult me = driver("13900090012", "sfz", "sfzfm", "jsz", "cyzgz", "xsz", "xszfy", "xszgc", "xszgcfy");
        assertTrue(RetrofitManager.getInstance().getDriverService().bank(Long.toString(me.getId()), "中国农业银行",
                "6228480000000000012", "王小川", "中国农业银行唐山支行", "103124000012", "03", "13900090012",
                "130203199001010022").blockingFirst().isActive());
        MainActivity main = myTab();
        item(main, "车辆认证").performClick();
        AuthTranActivity screen = App.open(main, AuthTranActivity.class);
        photo(screen, R.id.card_dlysz);
        type(screen, "*道路运输证号", "130203005679");
        type(screen, "*经营许可证号", "130203009998");
        screen.findViewById(R.id.btn_commit).performClick();
        App.until(() -> shown("是否继续上传挂靠协议") != null);
        tap("确定");
        App.started(screen, AgreementDetailActivity.class);
    }

    @Test
    public void agreementPagesAreNeededAndCanBeRemoved() throws IOException {
        App.newDriver("13900090013");
        AgreementUploadActivity upload = Robolectric.buildActivity(AgreementUploadActivity.class).setup().get();
        upload.findViewById(R.id.btn_commit).performClick();
        assertEquals("请上传挂靠协议照片", ShadowToast.getTextOfLatestToast());

        GridView grid = upload.findViewById(R.id.gridView1);
        grid.performItemClick(null, 0, 0);
        idle();
        tap("相册");
        gallery(image("p1.jpg"), image("p2.jpg"));
        grid.performItemClick(null, 1, 1);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(image("p2.jpg").getPath(), ((Map<?, ?>) grid.getAdapter().getItem(1)).get("itemImage"));
    }

    // ---- what the user has done before ----

    /** A new driver with these document photos uploaded and an ID number, logged in. */
    static LoginResult driver(String phone, String... photos) throws IOException {
        LoginResult me = App.newDriver(phone);
        DriverService ds = RetrofitManager.getInstance().getDriverService();
        for (String type : photos) {
            List<MultipartBody.Part> parts = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("UserId", Long.toString(me.getId())).addFormDataPart("Type", type)
                    .addFormDataPart("File", type + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), image(type + ".jpg")))
                    .build().parts();
            assertTrue(ds.uploadImage2(parts).blockingFirst().isActive());
        }
        assertTrue(ds.DriverUpdateID(Long.toString(me.getId()), "sfz", "王小川", "130203199001010022", "2020-1-1",
                "2040-1-1", 0).blockingFirst().isActive());
        return me;
    }

    /** The main screen, as after a start. */
    MainActivity main() {
        MainActivity main = App.start();
        App.settle();
        return main;
    }

    /** The main screen on 我的, as after a start. */
    MainActivity myTab() {
        MainActivity main = main();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(3);
        App.settle();
        return main;
    }

    // ---- what the user does ----

    static LoginEntity server(LoginResult me) {
        return RetrofitManager.getInstance().getDriverService().getUserInfoById(me.getId(), 0).blockingFirst().getObj();
    }

    /** Bytes of the picture the image host serves at this path. */
    static long picture(String path) throws IOException {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(API.IMG_HOST + path).build()).execute()) {
            return r.isSuccessful() ? r.body().bytes().length : -1;
        }
    }

    static File image(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** ID card side through the certificate camera: card → 拍照 → CameraActivity → camera app. */
    static void idCard(AuthInfoIDActivity id, int card) throws IOException {
        id.findViewById(card).performClick();
        idle();
        tap("拍照");
        Intent open = App.started(id, CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        File photo = new File(CameraActivity.getResult(shadowOf(camera).getResultIntent())); // the camera app's photo
        Files.copy(image("card.jpg").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        long taken = photo.length();
        shadowOf(id).receiveResult(open, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        App.settle();
        assertEquals("the photo taken is kept", taken, photo.length());
    }

    /** Pictures chosen in the system gallery, handed to the PictureSelector caller. */
    static void gallery(File... files) {
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        for (File f : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(f.getPath());
            media.setRealPath(f.getPath());
            chosen.add(media);
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(chosen);
        idle();
    }

    /** A photo from the camera app through CommonUtils.takePhoto. */
    static void photo(Activity screen, int card) throws IOException {
        screen.findViewById(card).performClick();
        idle();
        tap("拍照");
        idle();
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Files.copy(image("photo.jpg").toPath(), CommonUtils.photoFile.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        App.settle();
    }

    static QMUICommonListItemView item(Activity screen, String label) {
        QMUICommonListItemView found = row(screen.getWindow().getDecorView(), label);
        assertNotNull(label, found);
        return found;
    }

    private static QMUICommonListItemView row(View root, String label) {
        if (root instanceof QMUICommonListItemView) {
            return label.equals(((QMUICommonListItemView) root).getText().toString()) ? (QMUICommonListItemView) root : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                QMUICommonListItemView found = row(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String detail(Activity screen, String label) {
        return item(screen, label).getDetailText().toString();
    }

    static void type(Activity screen, String label, String text) {
        item(screen, label).performClick();
        idle();
        EditText edit = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        edit.setText(text);
        tap("确定");
    }

    static void date(Activity screen, String label, int year, int month, int day) {
        item(screen, label).performClick();
        idle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the row's option list and picks the option. */
    static void choose(Activity screen, String label, String option) {
        item(screen, label).performClick();
        tap(option);
    }

    /** Commits the step; it closes and the next step opens. */
    static void commitAndOpen(Activity screen, Class<? extends Activity> next) {
        screen.findViewById(R.id.btn_commit).performClick();
        App.until(screen::isFinishing);
        App.open(screen, next);
    }

    /** Clicks the text in the dialog showing it that was shown last. */
    static void tap(String text) {
        View v = shown(text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && !(v instanceof QMUIDialogMenuItemView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    /** The text in the showing dialog shown last that has it, or null. */
    static View shown(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
