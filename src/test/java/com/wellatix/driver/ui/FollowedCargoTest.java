package com.wellatix.driver.ui;

import static com.wellatix.driver.ui.CargoHallTest.open;
import static com.wellatix.driver.ui.CargoHallTest.row;
import static com.wellatix.driver.ui.CargoHallTest.text;
import static com.wellatix.driver.ui.CargoHallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.App;
import com.wellatix.driver.MainActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.collection.CollectionActivity;
import com.wellatix.driver.ui.home.HomeHYDTActivity;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J24: following cargo in 货源大厅 (服务), the followed list of 我的.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowedCargoTest {

    @After
    public void close() {
        CargoHallTest.closeAll();
    }

    private static void tab(MainActivity main, int index) {
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void follow(View cargo, int i, String answer) {
        row(cargo, i).findViewById(R.id.collection).performClick();
        App.tap(App.dialog(), "确定");
        App.until(() -> ShadowToast.showedToast(answer));
        ShadowToast.reset();
    }

    @Test
    public void followedCargoIsCountedListedUnfollowedAndGrabbed() {
        App.newDriver("13707000041");
        MainActivity main = CargoHallTest.start().get();
        tab(main, 2);
        main.findViewById(R.id.card_hydt).performClick();
        View cargo = open(main, HomeHYDTActivity.class).getWindow().getDecorView();
        waitFor(cargo, 104L, 103L, 102L, 101L);
        follow(cargo, 0, "关注成功");
        follow(cargo, 2, "关注成功");
        follow(cargo, 2, "已关注");

        tab(main, 3);
        main.findViewById(R.id.collection).performClick();
        CollectionActivity followed = open(main, CollectionActivity.class);
        View list = followed.getWindow().getDecorView();
        waitFor(list, 104L, 102L);
        assertEquals(2, SPUtils.getLong(SPUtils.getDefaultSharedPreferences(), "Collection", 0));
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.collection_count));

        row(list, 0).findViewById(R.id.collection).performClick();
        App.tap(App.dialog(), "确定");
        waitFor(list, 102L);
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.collection_count));

        row(list, 0).findViewById(R.id.order).performClick();
        App.tap(App.dialog(), "确定");
        OrderEntity waybill = CargoDetailTest.loads(followed);
        assertEquals(102L, waybill.getContractId());
    }
}
