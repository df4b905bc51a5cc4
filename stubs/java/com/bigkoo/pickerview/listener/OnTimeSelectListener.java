/* Stand-in for Android-PickerView's OnTimeSelectListener (the library is not served here): gets the date chosen in a TimePickerView. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * @param date the chosen date and time
     * @param v    the view that confirmed the choice
     */
    void onTimeSelect(Date date, View v);
}
