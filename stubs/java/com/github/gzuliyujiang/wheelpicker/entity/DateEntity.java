package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.Calendar;

/**
 * Stand-in for AndroidPicker's DateEntity (the library is not served by any registry): a
 * calendar date; month is 1 to 12.
 */
public class DateEntity {

    private final int mYear;
    private final int mMonth;
    private final int mDay;

    private DateEntity(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    /**
     * @return today's date in the default time zone
     */
    public static DateEntity today() {
        Calendar c = Calendar.getInstance();
        return new DateEntity(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @param month 1 to 12
     */
    public static DateEntity target(int year, int month, int day) {
        return new DateEntity(year, month, day);
    }

    public int getYear() {
        return mYear;
    }

    /**
     * @return 1 to 12
     */
    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }
}
