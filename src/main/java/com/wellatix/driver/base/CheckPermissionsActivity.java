package com.wellatix.driver.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen that asks for the permissions in needPermissions with request code 0 the first time
 * it is resumed. Subclasses may replace needPermissions in onCreate and handle the answer in
 * onRequestPermissionsResult; their super call reaches FragmentActivity.
 */
public class CheckPermissionsActivity extends BaseDialogActivity {

    public static final String BACKGROUND_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /** Request code of the permission request. */
    private static final int PERMISSION_REQUEST_CODE = 0;

    protected String[] needPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Cleared once the request has been made. The permission dialog pauses and resumes the screen,
     * so without it a denial would be asked again at once.
     */
    private boolean mNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (mNeedCheck) {
            mNeedCheck = false;
            String[] missing = findMissingPermissions(needPermissions);
            if (missing.length > 0) {
                ActivityCompat.requestPermissions(this, missing, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * The permissions of the list not yet granted. Background location is a runtime permission
     * only from Android 10 on, and from Android 11 on it must be asked for on its own, after the
     * foreground ones are granted; so there it is left out while others are still missing.
     */
    private String[] findMissingPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        boolean backgroundMissing = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (BACKGROUND_LOCATION_PERMISSION.equals(permission)) {
                backgroundMissing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            } else {
                missing.add(permission);
            }
        }
        if (backgroundMissing && (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.R)) {
            missing.add(BACKGROUND_LOCATION_PERMISSION);
        }
        return missing.toArray(new String[0]);
    }
}
