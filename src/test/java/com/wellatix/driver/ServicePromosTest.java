package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.wellatix.driver.ui.controller.HomeContorller;
import com.wellatix.driver.ui.controller.banner.ImageData;
import com.wellatix.driver.ui.help.HelpActivity;
import com.wellatix.driver.ui.image.PictureActivity;
import com.wellatix.driver.ui.truck.TestActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J55: the 服务 tab's banner from the server, its text banner, 园区租赁 and 车辆检测.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePromosTest {

    @Test
    public void serviceTabShowsTheBannerAndOpensItsPromos() {
        MainActivity main = App.tab(2);
        View page = App.find(main.getWindow().getDecorView(), HomeContorller.class, v -> true);
        Banner<?, ?> banner = page.findViewById(R.id.banner_main);
        App.until(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getRealCount());
        String img = ((ImageData) banner.getAdapter().getData(0)).getImg();
        assertTrue(img, img.startsWith("http://") && img.endsWith("/Content/img/banner-safety.png"));

        // of the text banner, only the help line opens a screen
        Banner<?, ?> text = page.findViewById(R.id.banner);
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        App.find(text, TextView.class, v -> v.getText().toString().startsWith("客服热线")).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        text.setCurrentItem(2, false);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        App.find(text, TextView.class, v -> v.getText().toString().equals("APP使用等问题请参考帮助中心")).performClick();
        App.started(main, HelpActivity.class);

        page.findViewById(R.id.img_yqzl).performClick();
        PictureActivity picture = App.open(main, PictureActivity.class);
        assertEquals("园区租赁", picture.getIntent().getStringExtra("TITLE"));
        assertEquals(R.mipmap.bk_service_yqzl, picture.getIntent().getIntExtra("RES", 0));
        App.until(((SubsamplingScaleImageView) picture.findViewById(R.id.img))::hasImage);

        page.findViewById(R.id.img_cljc).performClick();
        TestActivity test = App.open(main, TestActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        test.findViewById(R.id.telephone).performClick();
        Intent dial = shadowOf(test).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13000000000", dial.getDataString());
    }
}
