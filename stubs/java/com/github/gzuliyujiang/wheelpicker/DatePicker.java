package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;

/**
 * Stand-in for AndroidPicker's DatePicker (the library is not served by any registry): a dialog
 * around a {@link DateWheelLayout}; "确定" reports the selected date to the listener.
 */
public class DatePicker {

    private final Activity mActivity;
    private final DateWheelLayout mWheelLayout;
    private int mBodyWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnDatePickedListener mOnDatePickedListener;

    public DatePicker(Activity activity) {
        mActivity = activity;
        mWheelLayout = new DateWheelLayout(activity);
    }

    /**
     * @param bodyWidth width of the wheels, in dp
     */
    public void setBodyWidth(int bodyWidth) {
        mBodyWidth = Math.round(bodyWidth * mActivity.getResources().getDisplayMetrics().density);
    }

    public DateWheelLayout getWheelLayout() {
        return mWheelLayout;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        mOnDatePickedListener = listener;
    }

    public void show() {
        FrameLayout body = new FrameLayout(mActivity);
        body.addView(mWheelLayout, new FrameLayout.LayoutParams(mBodyWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL));
        new AlertDialog.Builder(mActivity)
                .setView(body)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mOnDatePickedListener != null) {
                        mOnDatePickedListener.onDatePicked(mWheelLayout.getSelectedYear(),
                                mWheelLayout.getSelectedMonth(), mWheelLayout.getSelectedDay());
                    }
                })
                .show();
    }
}
