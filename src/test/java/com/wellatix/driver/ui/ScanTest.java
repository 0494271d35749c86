package com.wellatix.driver.ui;

import static com.wellatix.driver.ui.CargoHallTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.App;
import com.wellatix.driver.MainActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.contract.ContractDetailActivity;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.ui.qrcode.ScanActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * J25: 扫码抢单 from 服务; the camera's photo is an image the test draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ScanTest {

    @After
    public void close() {
        CargoHallTest.closeAll();
    }

    /** Presses 拍照扫码; the camera saves a photo of this code (or of nothing) where asked. */
    private static void photograph(ScanActivity scan, String code) throws Exception {
        scan.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        BufferedImage photo = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                photo.setRGB(x, y, 0xFFFFFF);
            }
        }
        if (code != null) {
            BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    photo.setRGB(x + 30, y + 30, qr.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
        }
        ImageIO.write(photo, "png", new File(scan.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "scan.jpg"));
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void aContractsCodeOpensItForGrabbing() throws Exception {
        App.logIn("13800000001", "123456");
        MainActivity main = CargoHallTest.start().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.card_smqd).performClick();
        ScanActivity scan = open(main, ScanActivity.class);
        assertEquals("扫码抢单", App.title(scan));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        photograph(scan, null);
        App.until(() -> ShadowToast.showedToast("未识别到二维码"));
        photograph(scan, "HT20249999");
        App.until(() -> ShadowToast.showedToast("未找到对应货源"));
        photograph(scan, "HT20240503");
        App.until(scan::isFinishing);
        ContractEntity contract = (ContractEntity) App.started(scan, ContractDetailActivity.class).getSerializableExtra("ContractEntity");
        assertEquals(103L, contract.getId());
        assertTrue(App.shows(scan.getWindow().getDecorView(), "扫描结果：HT20240503"));
    }
}
