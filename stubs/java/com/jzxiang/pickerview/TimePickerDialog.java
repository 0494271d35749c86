package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * Stand-in for jzxiang's TimePickerDialog (the library is not served by any registry): a dialog
 * fragment with year, month and (for {@link Type#YEAR_MONTH_DAY}) day NumberPickers, kept between
 * the min and max time and starting on now; the sure button reports the picked date.
 */
public class TimePickerDialog extends DialogFragment {

    private OnDateSetListener mCallBack;
    private String mCancelString = "取消";
    private String mSureString = "确定";
    private String mTitleString = "";
    private String mYearText = "";
    private String mMonthText = "";
    private String mDayText = "";
    private boolean mCyclic = true;
    private long mMinMillseconds;
    private long mMaxMillseconds;
    private int mThemeColor;
    private Type mType = Type.YEAR_MONTH_DAY;
    private int mWheelItemTextNormalColor;
    private int mWheelItemTextSize;

    private final Calendar mMin = Calendar.getInstance();
    private final Calendar mMax = Calendar.getInstance();
    private NumberPicker mYearWheel;
    private NumberPicker mMonthWheel;
    private NumberPicker mDayWheel;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mMin.setTimeInMillis(mMinMillseconds);
        mMax.setTimeInMillis(mMaxMillseconds);
        long now = Math.max(mMinMillseconds, Math.min(mMaxMillseconds, System.currentTimeMillis()));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now);

        LinearLayout body = new LinearLayout(requireContext());
        body.setGravity(Gravity.CENTER);
        mYearWheel = addWheel(body, mYearText);
        mMonthWheel = addWheel(body, mMonthText);
        if (mType == Type.YEAR_MONTH_DAY) {
            mDayWheel = addWheel(body, mDayText);
        }

        mYearWheel.setMinValue(mMin.get(Calendar.YEAR));
        mYearWheel.setMaxValue(mMax.get(Calendar.YEAR));
        mYearWheel.setValue(start.get(Calendar.YEAR));
        updateBounds();
        mMonthWheel.setValue(start.get(Calendar.MONTH) + 1);
        updateBounds();
        if (mDayWheel != null) {
            mDayWheel.setValue(start.get(Calendar.DAY_OF_MONTH));
        }
        mYearWheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateBounds());
        mMonthWheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateBounds());

        SpannableString title = new SpannableString(mTitleString);
        if (mThemeColor != 0) {
            title.setSpan(new ForegroundColorSpan(mThemeColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(body)
                .setNegativeButton(mCancelString, null)
                .setPositiveButton(mSureString, (dialog, which) -> {
                    if (mCallBack != null) {
                        mCallBack.onDateSet(this, getPickedMillseconds());
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist only once the dialog is shown.
        if (mThemeColor != 0) {
            AlertDialog dialog = (AlertDialog) getDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mThemeColor);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mThemeColor);
        }
    }

    private NumberPicker addWheel(LinearLayout body, String label) {
        NumberPicker wheel = new NumberPicker(requireContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(mCyclic);
        // NumberPicker has text colour and size setters only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mWheelItemTextNormalColor != 0) {
                wheel.setTextColor(mWheelItemTextNormalColor);
            }
            if (mWheelItemTextSize != 0) {
                wheel.setTextSize(mWheelItemTextSize * getResources().getDisplayMetrics().scaledDensity);
            }
        }
        body.addView(wheel);
        TextView text = new TextView(requireContext());
        text.setText(label);
        body.addView(text);
        return wheel;
    }

    /**
     * Narrows the month and day wheels to what the selected year and month allow within min..max;
     * NumberPicker moves a value that falls outside into the new bounds.
     */
    private void updateBounds() {
        int year = mYearWheel.getValue();
        boolean minYear = year == mMin.get(Calendar.YEAR);
        boolean maxYear = year == mMax.get(Calendar.YEAR);
        mMonthWheel.setMinValue(minYear ? mMin.get(Calendar.MONTH) + 1 : 1);
        mMonthWheel.setMaxValue(maxYear ? mMax.get(Calendar.MONTH) + 1 : 12);
        if (mDayWheel == null) {
            return;
        }
        int month = mMonthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        mDayWheel.setMinValue(minYear && month == mMin.get(Calendar.MONTH) + 1 ? mMin.get(Calendar.DAY_OF_MONTH) : 1);
        mDayWheel.setMaxValue(maxYear && month == mMax.get(Calendar.MONTH) + 1
                ? mMax.get(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private long getPickedMillseconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYearWheel.getValue(), mMonthWheel.getValue() - 1, mDayWheel != null ? mDayWheel.getValue() : 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Collects the settings; {@link #build()} makes the dialog, shown with
     * {@code show(FragmentManager, tag)}.
     */
    public static class Builder {

        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder() {
            mDialog.mMinMillseconds = 0;
            mDialog.mMaxMillseconds = System.currentTimeMillis() + 100L * 365 * 24 * 3600 * 1000;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            mDialog.mCancelString = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            mDialog.mSureString = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            mDialog.mTitleString = title;
            return this;
        }

        public Builder setYearText(String year) {
            mDialog.mYearText = year;
            return this;
        }

        public Builder setMonthText(String month) {
            mDialog.mMonthText = month;
            return this;
        }

        public Builder setDayText(String day) {
            mDialog.mDayText = day;
            return this;
        }

        /**
         * Whether the wheels wrap around at their ends.
         */
        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            mDialog.mMinMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mDialog.mMaxMillseconds = millseconds;
            return this;
        }

        /**
         * Colour of the title and the buttons.
         */
        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        /**
         * Colour of the wheel texts (applied from API 29).
         */
        public Builder setWheelItemTextNormalColor(int color) {
            mDialog.mWheelItemTextNormalColor = color;
            return this;
        }

        /**
         * Size of the wheel texts in sp (applied from API 29).
         */
        public Builder setWheelItemTextSize(int size) {
            mDialog.mWheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
