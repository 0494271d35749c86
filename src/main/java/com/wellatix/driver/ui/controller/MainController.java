/*
 * Base view for app pages: builds one loading dialog at construction, lets subclasses show or hide
 * it, and drops it on detach. onShow is an empty hook for subclasses to override.
 */
package com.wellatix.driver.ui.controller;

import android.content.Context;

import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.wellatix.driver.R;
import com.wellatix.driver.base.LoadingDialog;

public class MainController extends QMUIWindowInsetLayout {

    public static final String TAG = MainController.class.getSimpleName();
    private Context mContext;
    protected QMUITipDialog mLoadingDialog;

    public MainController(Context context) {
        super(context);
        mContext = context;
        // The dialog is created once per controller and reused by every showLoading/hideLoading
        // call.
        mLoadingDialog = LoadingDialog.getInstance().getLoading(mContext, mContext.getString(R.string.loading_dialog_text));
    }

    public void onShow(){}

    public void showLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    public void hideLoading() {
        // Dismiss only when showing, so repeated hide calls do nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            // Once cleared, later showLoading/hideLoading calls skip it through their null checks.
            mLoadingDialog = null;
        }
    }
}
