package com.wellatix.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.wellatix.driver.ui.about.AboutActivity;
import com.wellatix.driver.ui.setting.PermissionActivity;
import com.wellatix.driver.ui.setting.SettingActivity;
import com.wellatix.driver.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J52 settings, J53 permissions, J54 about us: the screens of 我的's lower list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void tap(MainActivity main, String text) {
        App.item(main.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void settingsOpenTheAgreementsAndShowTheVersion() {
        MainActivity main = App.tab(3);
        tap(main, "设置");
        SettingActivity settings = App.open(main, SettingActivity.class);
        View list = settings.findViewById(R.id.groupListView);
        assertEquals("v4.7.48", App.item(list, "版本号").getDetailText().toString());
        App.item(list, "法律声明及隐私保护").performClick();
        Intent privacy = App.started(settings, WebActivity.class);
        assertEquals("法律声明及隐私保护", privacy.getStringExtra("title"));
        assertEquals("https://docs.example/yinsixieyi.html", privacy.getStringExtra("url"));
        App.item(list, "用户服务协议").performClick();
        assertEquals("file:///android_asset/loginprotocol.html", App.started(settings, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void permissionsShowTheirStateAndOpenTheSystemSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = App.tab(3);
        tap(main, "权限设置");
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, App.started(main, PermissionActivity.class)).setup();
        PermissionActivity permissions = screen.get();
        assertEquals("已开启", ((TextView) permissions.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("去开启", ((TextView) permissions.findViewById(R.id.tv_camera)).getText().toString());

        permissions.findViewById(R.id.tv_camera).performClick();
        Intent settings = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.wellatix.driver", settings.getDataString());
        permissions.findViewById(R.id.tv_information).performClick();
        Intent notifications = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals("com.wellatix.driver", notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // granted in the system settings, the state shows on coming back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.pause().stop().restart().start().resume();
        assertEquals("已开启", ((TextView) permissions.findViewById(R.id.tv_camera)).getText().toString());
    }

    @Test
    public void aboutShowsItsImage() {
        MainActivity main = App.tab(3);
        tap(main, "关于我们");
        AboutActivity about = App.open(main, AboutActivity.class);
        SubsamplingScaleImageView image = about.findViewById(R.id.img);
        App.until(image::hasImage);
    }
}
