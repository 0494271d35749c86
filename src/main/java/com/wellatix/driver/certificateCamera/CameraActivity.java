package com.wellatix.driver.certificateCamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;

/**
 * ID-card camera: takes one photo of the side given by the type (1 人像面, 2 国徽面) with the
 * system camera and returns its file path and the type with result code 20 to the request code
 * 19 caller. A cancelled camera finishes without a result. It shows no window of its own, so it
 * extends the plain Activity and may use a translucent theme.
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CODE = 19;
    private static final int RESULT_CODE = 20;
    private static final int REQUEST_CAPTURE = 1;
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_PATH = "path";

    private int mType;
    private File mFile;

    public static void openCertificateCamera(Activity activity, int type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Path of the photo taken. */
    public static String getResult(Intent data) {
        return data.getStringExtra(EXTRA_PATH);
    }

    /** The type the camera was opened with. */
    public static int getResultType(Intent data) {
        return data.getIntExtra(EXTRA_TYPE, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        // One file per side, under the FileProvider's external cache path; a new photo replaces it.
        // Not in Pictures/: the caller copies the photo there before compressing it.
        mFile = new File(getExternalCacheDir(), "idcard_" + mType + ".jpg");
        if (savedInstanceState != null) {
            return; // the camera is already open
        }
        ToastUtils.toast(mType == 2 ? "请拍摄身份证国徽面" : "请拍摄身份证人像面");
        Uri uri = FileProvider.getUriForFile(this, "com.wellatix.driver.fileprovider", mFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra(EXTRA_PATH, mFile.getPath());
            result.putExtra(EXTRA_TYPE, mType);
            setResult(RESULT_CODE, result);
        }
        finish();
    }
}
