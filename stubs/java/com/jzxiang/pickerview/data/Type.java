package com.jzxiang.pickerview.data;

/**
 * Stand-in for TimePickerDialog's Type (the library is not served by any registry): which wheels
 * the dialog shows.
 */
public enum Type {
    /** Year, month and day. */
    YEAR_MONTH_DAY,
    /** Year and month. */
    YEAR_MONTH
}
