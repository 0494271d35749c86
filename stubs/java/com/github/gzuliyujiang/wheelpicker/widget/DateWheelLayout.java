package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import java.util.Calendar;

/**
 * Stand-in for AndroidPicker's DateWheelLayout (the library is not served by any registry):
 * year, month and day NumberPickers, each followed by its label, kept within a date range.
 */
public class DateWheelLayout extends LinearLayout {

    /** Date mode: year, month and day wheels. */
    private static final int MODE_YEAR_MONTH_DAY = 0;
    /** Date mode: year and month wheels. */
    private static final int MODE_YEAR_MONTH = 1;

    private final NumberPicker mYearWheel;
    private final NumberPicker mMonthWheel;
    private final NumberPicker mDayWheel;
    private final TextView mYearLabel;
    private final TextView mMonthLabel;
    private final TextView mDayLabel;
    private int mDateMode = MODE_YEAR_MONTH_DAY;
    private DateEntity mStart;
    private DateEntity mEnd;

    public DateWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearWheel = addWheel();
        mYearLabel = addLabel();
        mMonthWheel = addWheel();
        mMonthLabel = addLabel();
        mDayWheel = addWheel();
        mDayLabel = addLabel();
        mYearWheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateBounds());
        mMonthWheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateBounds());
        setRange(DateEntity.target(1900, 1, 1), DateEntity.target(2100, 12, 31), DateEntity.today());
    }

    private NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(wheel);
        return wheel;
    }

    private TextView addLabel() {
        TextView label = new TextView(getContext());
        addView(label);
        return label;
    }

    /**
     * @param dateMode 0 year-month-day, 1 year-month
     */
    public void setDateMode(int dateMode) {
        mDateMode = dateMode;
        int dayVisibility = dateMode == MODE_YEAR_MONTH ? View.GONE : View.VISIBLE;
        mDayWheel.setVisibility(dayVisibility);
        mDayLabel.setVisibility(dayVisibility);
    }

    /**
     * Texts shown after the year, month and day wheels.
     */
    public void setDateLabel(CharSequence year, CharSequence month, CharSequence day) {
        mYearLabel.setText(year);
        mMonthLabel.setText(month);
        mDayLabel.setText(day);
    }

    /**
     * Limits the wheels to {@code start}..{@code end} and selects {@code defaultValue} (moved into
     * the range if outside).
     */
    public void setRange(DateEntity start, DateEntity end, DateEntity defaultValue) {
        mStart = start;
        mEnd = end;
        DateEntity value = defaultValue;
        if (key(value) < key(start)) {
            value = start;
        } else if (key(value) > key(end)) {
            value = end;
        }
        mYearWheel.setMinValue(start.getYear());
        mYearWheel.setMaxValue(end.getYear());
        mYearWheel.setValue(value.getYear());
        updateBounds();
        mMonthWheel.setValue(value.getMonth());
        updateBounds();
        mDayWheel.setValue(value.getDay());
    }

    private static int key(DateEntity date) {
        return date.getYear() * 10000 + date.getMonth() * 100 + date.getDay();
    }

    /**
     * Narrows the month and day wheels to what the selected year and month allow; NumberPicker
     * moves a value that falls outside into the new bounds.
     */
    private void updateBounds() {
        int year = mYearWheel.getValue();
        mMonthWheel.setMinValue(year == mStart.getYear() ? mStart.getMonth() : 1);
        mMonthWheel.setMaxValue(year == mEnd.getYear() ? mEnd.getMonth() : 12);
        int month = mMonthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        boolean startMonth = year == mStart.getYear() && month == mStart.getMonth();
        boolean endMonth = year == mEnd.getYear() && month == mEnd.getMonth();
        mDayWheel.setMinValue(startMonth ? mStart.getDay() : 1);
        mDayWheel.setMaxValue(endMonth ? mEnd.getDay() : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public int getSelectedYear() {
        return mYearWheel.getValue();
    }

    /**
     * @return 1 to 12
     */
    public int getSelectedMonth() {
        return mMonthWheel.getValue();
    }

    /**
     * @return the day, or 0 in year-month mode
     */
    public int getSelectedDay() {
        return mDateMode == MODE_YEAR_MONTH ? 0 : mDayWheel.getValue();
    }
}
