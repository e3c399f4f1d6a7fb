package com.android.foundation.util;

import com.android.foundation.ui.component.FNDateTimePicker;

/**
 * Receives what an FNDateTimePicker picked. Each method returns whether the result is accepted.
 */
public interface IDateTimePicker {

    /**
     * The result is the picked date or the item chosen from a date list.
     */
    boolean onDatePickerResult(Object result);

    /**
     * The indexes are 15-minute slots from midnight.
     */
    boolean onTimePickerResult(int startTimeIndex, int endTimeIndex, FNDateTimePicker dateTimePicker);
}
