/*
 * Shows whether location, camera, storage-read and notification access are currently granted, with
 * each row's label set to "已开启" (enabled) or "去开启" (go enable). The labels are computed in
 * initPermission, which runs once on creation and again on every resume, so coming back from
 * system settings refreshes them. The two public click handlers take a View, the signature that
 * XML onClick attributes need, and open either the system app-details page or the notification
 * settings page. The user changes access there; this screen never requests a permission itself.
 */
package com.wellatix.driver.ui.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wellatix.driver.R;
import com.wellatix.driver.base.BaseDialogActivity;

public class PermissionActivity extends BaseDialogActivity {
    private final String TAG = PermissionActivity.class.getName();
    private QMUITopBarLayout mTopBar;
    private TextView mTvLocation;
    private TextView mTvCamera;
    private TextView mTvPhotoAlbum;
    private TextView mTvInformation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        mTopBar = findViewById(R.id.topbar);
        initView();
        initTopBar();
        // initPermission must run after initView, because it writes to the TextViews that initView
        // looks up; run earlier, those fields would still be null.
        initPermission();
    }

    private void initView() {
        mTvLocation = findViewById(R.id.tv_location);
        mTvCamera = findViewById(R.id.tv_camera);
        mTvPhotoAlbum = findViewById(R.id.tv_photo_album);
        mTvInformation = findViewById(R.id.tv_information);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color_blue));
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        mTopBar.setTitle("权限设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on each resume because the user may change access in system settings and then
        // return. On first display both onCreate and onResume run, so the check happens twice.
        initPermission();
    }

    private void initPermission() {
        // Only fine location counts here, so a user who granted only coarse location sees this row
        // as not enabled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mTvLocation.setText("已开启");
        } else {
            mTvLocation.setText("去开启");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mTvCamera.setText("已开启");
        } else {
            mTvCamera.setText("去开启");
        }
        // The photo album row reflects READ_EXTERNAL_STORAGE alone.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mTvPhotoAlbum.setText("已开启");
        } else {
            mTvPhotoAlbum.setText("去开启");
        }
        // Notifications are not a runtime permission, so their state comes from
        // NotificationManagerCompat rather than checkSelfPermission.
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (isOpened) {
            mTvInformation.setText("已开启");
        } else {
            mTvInformation.setText("去开启");
        }
    }

    /**
     * 打开应用详情设置页
     *
     * @param view
     */
    public void toSettingsClick(View view) {
        //to setting pages
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" URI selects this app's own details page rather than the general app list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void toNotificationSettingsClick(View view) {
        //to setting pages
        Intent intent;
        // From API 26 (Android 8.0) there is a per-app notification screen that takes the package
        // as an extra. Older versions fall back to the app details page, which needs the package
        // as a data URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0开始
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }
}
