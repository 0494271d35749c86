package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.wellatix.driver.http.entity.LoginResult;
import com.wellatix.driver.ui.my.auth.AuthDriverActivity;
import com.wellatix.driver.ui.my.auth.AuthInfoIDActivity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.xuexiang.xutil.data.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J8: the stored user is refreshed from the server when the app starts and on the 我的 tab, and
 * unfinished or rejected certifications are sent to their step.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    @After
    public void tearDown() {
        App.stop();
    }

    /** A user stored by an earlier login, as the app keeps it. */
    private static void stored(String json) {
        SPUtils.putObject(SPUtils.getDefaultSharedPreferences(), "User", new Gson().fromJson(json, LoginEntity.class));
    }

    private static void userTab(MainActivity main) {
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(3);
        App.settle();
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The status a row of the 我的 list shows. */
    private static String badge(Activity main, String row) {
        return ((QMUICommonListItemView) App.find(main.findViewById(R.id.groupListView), row)).getDetailText().toString();
    }

    @Test
    public void startGetsTheStoredUserBackFromTheServer() {
        stored("{\"Id\":1,\"User_Name\":\"张\"}");
        SPUtils.putLong(SPUtils.getDefaultSharedPreferences(), "Collection", 2);
        MainActivity main = App.start();
        App.until(() -> "张建国".equals(App.user().getUserName()));
        LoginResult user = App.user();
        assertEquals("13800000001", user.getUserPhone());
        assertEquals("130203198001010011", user.getLicenseSFNo());
        assertEquals(3L, (long) user.getReviewState());
        App.settle();
        // certified: nothing to finish
        assertNull(shadowOf(main).getNextStartedActivity());

        userTab(main);
        assertEquals("张建国", shown(main, R.id.btn_user));
        assertEquals("13800000001", shown(main, R.id.tv_account));
        assertEquals("认证通过", badge(main, "司机认证"));
        assertEquals("认证通过", badge(main, "车辆认证"));
        assertEquals("2", shown(main, R.id.collection_count));
        assertEquals(View.GONE, main.findViewById(R.id.hint_layout).getVisibility());
    }

    @Test
    public void unfinishedOrRejectedProfilesAreSentToTheirStep() {
        // a new account, without an ID number, goes to the ID step at once
        stored("{\"Id\":" + App.account("13900050801", "pass801") + "}");
        MainActivity main = App.start();
        App.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        App.started(main, AuthInfoIDActivity.class);
        userTab(main);
        assertEquals("待完善资料", badge(main, "司机认证"));
        App.clickDialog("稍后进行");
        App.stop();

        // rejected, the driving licence photo removed: the reason, then that step
        String reason = "驾驶证照片不清晰，请重新上传";
        stored("{\"Id\":2}");
        MainActivity rejected = App.start();
        App.until(() -> App.inDialog(reason) != null);
        App.clickDialog("确定");
        Intent step = App.started(rejected, AuthDriverActivity.class);
        assertTrue(step.getBooleanExtra("isBack", false));
        userTab(rejected);
        assertEquals("待完善资料", badge(rejected, "司机认证"));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.hint_layout).getVisibility());
        assertEquals(reason, shown(rejected, R.id.tv_hint));
        App.stop();

        // a user the server no longer has: its message, the stored copy kept
        stored("{\"Id\":99999,\"User_Name\":\"赵\"}");
        App.start();
        App.until(() -> ShadowToast.showedToast("用户不存在"));
        assertNotNull(App.user());
        assertEquals("赵", App.user().getUserName());
    }
}
