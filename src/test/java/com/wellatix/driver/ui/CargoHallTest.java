package com.wellatix.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.App;
import com.wellatix.driver.BacklogActivity;
import com.wellatix.driver.LoginActivity;
import com.wellatix.driver.MainActivity;
import com.wellatix.driver.R;
import com.wellatix.driver.ui.contract.ContractDetailActivity;
import com.wellatix.driver.ui.controller.fragment.ContractFragment;
import com.wellatix.driver.ui.filterline.FilterLine2Activity;
import com.wellatix.driver.ui.filterline.FilterLineActivity;
import com.wellatix.driver.ui.filterline.ReserveActivity;
import com.wellatix.driver.ui.home.HomeHYDTActivity;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.ui.oil.ShadowLocationClient;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J18 the cargo hall, J19 the region filter, J20 the line filter, J26 the screens the hall only
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CargoHallTest {

    /** Activities that subscribe to events, closed after each test so they stop answering. */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @After
    public void close() {
        closeAll();
    }

    static void closeAll() {
        App.settle(); // the requests in flight land in this test
        for (ActivityController<?> c : OPENED) {
            c.pause().stop().destroy();
        }
        OPENED.clear();
    }

    static ActivityController<MainActivity> start() {
        SPUtils.putInt(SPUtils.getDefaultSharedPreferences(), "isAgreement", 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OPENED.add(main);
        return main;
    }

    static <T extends Activity> ActivityController<T> openController(Activity from, Class<T> screen) {
        ActivityController<T> c = Robolectric.buildActivity(screen, App.started(from, screen)).setup();
        OPENED.add(c);
        return c;
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        return openController(from, screen).get();
    }

    /** The first resumed fragment of this type in the activity. */
    static <F extends Fragment> F page(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.listview);
    }

    /** The ids of the cargo a list shows, top down. */
    static List<Long> ids(View root) {
        List<Long> ids = new ArrayList<>();
        for (Object c : ((BaseQuickAdapter<?, ?>) list(root).getAdapter()).getData()) {
            ids.add(((ContractEntity) c).getId());
        }
        return ids;
    }

    /** The row view of data item i (after the adapter's headers), laid out. */
    static View row(View root, int i) {
        RecyclerView list = list(root);
        int position = i + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void waitFor(View root, Long... ids) {
        App.until(() -> ids(root).equals(Arrays.asList(ids)));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void hallListsOpenCargoSortsItAndOpensDetailsAfterLogin() {
        MainActivity main = start().get();
        View hall = page(main, ContractFragment.class).getView();
        // the cancelled contract 105 is left out; the newest first
        waitFor(hall, 104L, 103L, 102L, 101L);
        assertEquals("北京市通州区", text(row(hall, 0), R.id.text_UnLoad_Address));
        hall.findViewById(R.id.bt_priority).performClick();
        waitFor(hall, 101L, 103L, 102L, 104L);
        hall.findViewById(R.id.bt_quality).performClick();
        waitFor(hall, 101L, 102L, 103L, 104L);
        hall.findViewById(R.id.bt_high_price).performClick();
        waitFor(hall, 103L, 102L, 101L, 104L);
        // the active sort pressed again is cleared
        hall.findViewById(R.id.bt_high_price).performClick();
        waitFor(hall, 104L, 103L, 102L, 101L);

        // a row needs a login first, then opens the cargo's details
        row(hall, 1).performClick();
        App.started(main, LoginActivity.class);
        App.logIn("13800000001", "123456");
        row(hall, 1).performClick();
        Intent details = App.started(main, ContractDetailActivity.class);
        assertEquals(103L, ((ContractEntity) details.getSerializableExtra("ContractEntity")).getId());
    }

    @Test
    @Config(shadows = ShadowLocationClient.class)
    public void locationBannerLeadsToSettingsAndOnceLocationIsAllowedTheHallLoadsFromTheFixesCity() {
        ShadowLocationClient.at(39.9042, 116.4074).setCity("北京市");
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        View hall = page(main, ContractFragment.class).getView();
        waitFor(hall, 104L, 103L, 102L, 101L);
        assertEquals(View.VISIBLE, hall.findViewById(R.id.layout_location).getVisibility());
        hall.findViewById(R.id.bt_location).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.wellatix.driver", settings.getDataString());

        // allowed: the banner goes, and the fix's city becomes the load place; no cargo loads there
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume();
        waitFor(hall);
        assertEquals(View.GONE, hall.findViewById(R.id.layout_location).getVisibility());
        assertEquals("北京市", text(hall, R.id.tv_load));
    }

    /** Taps the region with this name on the filter's current tab. */
    private static void pick(FilterLineActivity filter, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = null;
        for (Fragment f : filter.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null) {
                grid = f.getView().findViewById(R.id.rv_region);
            }
        }
        int i = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().indexOf(name);
        assertTrue(name, i >= 0);
        grid.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.bt_region).performClick();
    }

    @Test
    public void regionFilterReloadsTheHallAndJoinsTheHistory() {
        MainActivity main = start().get();
        View hall = page(main, ContractFragment.class).getView();
        waitFor(hall, 104L, 103L, 102L, 101L);
        hall.findViewById(R.id.layout_address).performClick();
        FilterLineActivity filter = open(main, FilterLineActivity.class);
        pick(filter, "河北省");
        pick(filter, "唐山市");
        pick(filter, "路北区");
        filter.findViewById(R.id.layout_unload).performClick();
        ((TabLayout) filter.findViewById(R.id.tabLayout)).getTabAt(0).view.performClick();
        pick(filter, "天津市");
        pick(filter, "天津市");
        pick(filter, "滨海新区");
        assertEquals("路北区", text(filter.getWindow().getDecorView(), R.id.bt_region));
        filter.findViewById(R.id.bt_confirm).performClick();
        waitFor(hall, 102L, 101L);
        assertEquals("路北区", text(hall, R.id.tv_load));
        assertEquals("滨海新区", text(hall, R.id.tv_unload));

        // cleared to 全国, then the route is taken again from the history
        hall.findViewById(R.id.layout_address).performClick();
        filter = open(main, FilterLineActivity.class);
        filter.findViewById(R.id.bt_clear).performClick();
        filter.findViewById(R.id.bt_confirm).performClick();
        waitFor(hall, 104L, 103L, 102L, 101L);
        hall.findViewById(R.id.tv_history).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView history = popup.getContentView().findViewById(R.id.lv_history);
        assertEquals("路北区-滨海新区", history.getAdapter().getItem(0));
        assertEquals("全国-全国", history.getAdapter().getItem(1));
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        waitFor(hall, 102L, 101L);
        assertTrue(!popup.isShowing());
    }

    /** Types part of a line's name into FilterLine2Activity and picks the line suggested. */
    static void chooseLine(FilterLine2Activity filter, String typed, String line) {
        ((EditText) filter.findViewById(R.id.edit_linename)).setText(typed);
        RecyclerView suggestions = list(filter.getWindow().getDecorView());
        App.until(() -> suggestions.getAdapter().getItemCount() == 1);
        View suggestion = row(filter.getWindow().getDecorView(), 0);
        assertEquals(line, text(suggestion, R.id.text));
        suggestion.performClick();
        filter.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void lineFilterReloadsTheHallAndTheCargoScreen() {
        MainActivity main = start().get();
        View hall = page(main, ContractFragment.class).getView();
        waitFor(hall, 104L, 103L, 102L, 101L);
        row(hall, -1).findViewById(R.id.bt_line_filter).performClick();
        chooseLine(open(main, FilterLine2Activity.class), "天津", "唐山-天津港");
        waitFor(hall, 102L, 101L);

        // 服务 → 货源大厅 → 筛选+ gets the line back as its result
        App.logIn("13800000001", "123456");
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.card_hydt).performClick();
        HomeHYDTActivity cargo = open(main, HomeHYDTActivity.class);
        View screen = cargo.getWindow().getDecorView();
        waitFor(screen, 104L, 103L, 102L, 101L);
        App.tap(cargo.findViewById(R.id.topbar), "筛选+");
        ShadowActivity.IntentForResult asked = shadowOf(cargo).getNextStartedActivityForResult();
        FilterLine2Activity filter = Robolectric.buildActivity(FilterLine2Activity.class, asked.intent).setup().get();
        chooseLine(filter, "曹妃甸", "迁安-曹妃甸");
        shadowOf(cargo).receiveResult(asked.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor(screen, 103L);
    }

    @Test
    public void reserveBacklogAndFilterScreensOpenWithTheirTitles() {
        MainActivity main = start().get();
        View hall = page(main, ContractFragment.class).getView();
        waitFor(hall, 104L, 103L, 102L, 101L);
        main.findViewById(R.id.tv_backlog).performClick();
        assertEquals("待办", App.title(open(main, BacklogActivity.class)));
        row(hall, -1).findViewById(R.id.bt_tv_reserve).performClick();
        assertEquals("订今日货", App.title(open(main, ReserveActivity.class)));
        hall.findViewById(R.id.tv_filter).performClick();
        assertEquals("筛选线路", App.title(open(main, FilterLineActivity.class)));
    }
}
