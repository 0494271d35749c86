package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

/**
 * Stand-in for TimePickerDialog's OnDateSetListener (the library is not served by any registry).
 */
public interface OnDateSetListener {

    /**
     * @param millseconds the picked date at 00:00 local time (the 1st of the month for
     *                    {@link com.jzxiang.pickerview.data.Type#YEAR_MONTH})
     */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
