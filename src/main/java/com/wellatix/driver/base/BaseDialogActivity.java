package com.wellatix.driver.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.wellatix.driver.R;

/**
 * Base screen with a loading dialog. A default dialog is built in onCreate; subclasses may
 * replace mLoadingDialog with one of their own text.
 */
public class BaseDialogActivity extends AppCompatActivity {

    public static final String TAG = BaseDialogActivity.class.getSimpleName();

    protected QMUITipDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = LoadingDialog.getInstance().getLoading(this, getString(R.string.loading_dialog_text));
    }

    public void showLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
