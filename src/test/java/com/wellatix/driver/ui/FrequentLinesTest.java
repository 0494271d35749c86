package com.wellatix.driver.ui;

import static com.wellatix.driver.ui.CargoHallTest.chooseLine;
import static com.wellatix.driver.ui.CargoHallTest.ids;
import static com.wellatix.driver.ui.CargoHallTest.open;
import static com.wellatix.driver.ui.CargoHallTest.page;
import static com.wellatix.driver.ui.CargoHallTest.row;
import static com.wellatix.driver.ui.CargoHallTest.text;
import static com.wellatix.driver.ui.CargoHallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.App;
import com.wellatix.driver.MainActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.controller.fragment.CommonFragment;
import com.wellatix.driver.ui.filterline.FilterLine2Activity;
import com.wellatix.driver.ui.home.HomeCPXLActivity;
import com.wellatix.driver.ui.home.HomeHYDTActivity;
import com.wellatix.driver.ui.home.entity.LineEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J21: the frequent lines of 首页 → 常跑线路 and of 服务 → 常跑线路.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequentLinesTest {

    @After
    public void close() {
        CargoHallTest.closeAll();
    }

    private static List<Long> lines(View root) {
        List<Long> ids = new ArrayList<>();
        for (Object line : ((BaseQuickAdapter<?, ?>) CargoHallTest.list(root).getAdapter()).getData()) {
            ids.add(((LineEntity) line).getId());
        }
        return ids;
    }

    @Test
    public void linesAreAddedListedOpenedAndDeleted() {
        App.newDriver("13707000021");
        ActivityController<MainActivity> controller = CargoHallTest.start();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View common = page(main, CommonFragment.class).getView();
        common.findViewById(R.id.add).performClick();
        chooseLine(open(main, FilterLine2Activity.class), "天津", "唐山-天津港");
        App.settle();
        controller.pause().resume();
        App.until(() -> lines(common).equals(Arrays.asList(11L)));
        assertEquals("河北省唐山市路北区", text(row(common, 0), R.id.text_Load_Address));

        // the line's cargo
        row(common, 0).findViewById(R.id.btn_xlhy).performClick();
        HomeHYDTActivity cargo = open(main, HomeHYDTActivity.class);
        waitFor(cargo.getWindow().getDecorView(), 102L, 101L);
        assertFalse(App.shows(cargo.findViewById(R.id.topbar), "筛选+"));

        row(common, 0).findViewById(R.id.btn_scxl).performClick();
        App.tap(App.dialog(), "确定");
        App.until(() -> lines(common).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CargoHallTest.list(common).findViewById(R.id.btn_scxl)); // no row is left on screen

        // 服务 → 常跑线路 → 添加线路 adds as well
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.card_cpxl).performClick();
        ActivityController<HomeCPXLActivity> cpxl = CargoHallTest.openController(main, HomeCPXLActivity.class);
        App.tap(cpxl.get().findViewById(R.id.topbar), "添加线路");
        chooseLine(open(cpxl.get(), FilterLine2Activity.class), "曹妃甸", "迁安-曹妃甸");
        App.settle();
        cpxl.pause().resume();
        App.until(() -> lines(cpxl.get().getWindow().getDecorView()).equals(Arrays.asList(12L)));
    }
}
