package com.github.gzuliyujiang.wheelpicker.contract;

/**
 * Stand-in for AndroidPicker's OnDatePickedListener (the library is not served by any registry).
 */
public interface OnDatePickedListener {

    /**
     * @param month 1 to 12
     * @param day   0 when the picker shows no day wheel
     */
    void onDatePicked(int year, int month, int day);
}
