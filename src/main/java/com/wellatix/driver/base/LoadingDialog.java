package com.wellatix.driver.base;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Builds the loading tip dialog used by screens and page controllers.
 */
public class LoadingDialog {

    private static volatile LoadingDialog sInstance;

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        if (sInstance == null) {
            synchronized (LoadingDialog.class) {
                if (sInstance == null) {
                    sInstance = new LoadingDialog();
                }
            }
        }
        return sInstance;
    }

    /** A new, not yet shown loading dialog with the given tip text. */
    public QMUITipDialog getLoading(Context context, String tipWord) {
        return new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tipWord)
                .create();
    }
}
