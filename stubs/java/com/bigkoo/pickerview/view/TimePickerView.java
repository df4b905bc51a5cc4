/* Stand-in for Android-PickerView's TimePickerView (the library is not served here): year / month / day / hour / minute / second wheels limited to the builder's range of days; confirming passes the date to OnTimeSelectListener. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar selected;
    private final Calendar startDay;
    private final Calendar endDay;

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        // Like the library, the range limits the days only; any time of day can be picked.
        startDay = dayOf(pickerOptions.startDate != null ? pickerOptions.startDate : calendar(1900, 0, 1));
        Calendar end = dayOf(pickerOptions.endDate != null ? pickerOptions.endDate : calendar(2100, 11, 31));
        endDay = end.before(startDay) ? (Calendar) startDay.clone() : end;
        selected = pickerOptions.date != null ? (Calendar) pickerOptions.date.clone() : Calendar.getInstance();
        clampToRange();
    }

    @Override
    protected View createWheels(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readWheels();
                updateWheels();
            }
        };
        for (int i = 0; i < wheels.length; i++) {
            final String label = LABELS[i];
            wheels[i] = addWheel(row, label, mPickerOptions.isCenterLabel);
            if (!mPickerOptions.isCenterLabel) {
                final boolean pad = i != YEAR;
                wheels[i].setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return (pad ? String.format(Locale.getDefault(), "%02d", value) : String.valueOf(value)) + label;
                    }
                });
            }
            boolean shown = mPickerOptions.type == null || i >= mPickerOptions.type.length || mPickerOptions.type[i];
            ((View) wheels[i].getParent()).setVisibility(shown ? View.VISIBLE : View.GONE);
            wheels[i].setOnValueChangedListener(onChange);
        }
        updateWheels();
        return row;
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar result = (Calendar) selected.clone();
            result.set(Calendar.MILLISECOND, 0);
            mPickerOptions.timeSelectListener.onTimeSelect(result.getTime(), v);
        }
    }

    /**
     * Takes the wheels' values into the selected date, keeping the day inside its month.
     */
    private void readWheels() {
        int year = wheels[YEAR].getValue();
        int month = wheels[MONTH].getValue() - 1;
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.YEAR, year);
        selected.set(Calendar.MONTH, month);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(wheels[DAY].getValue(), selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selected.set(Calendar.HOUR_OF_DAY, wheels[HOUR].getValue());
        selected.set(Calendar.MINUTE, wheels[MINUTE].getValue());
        selected.set(Calendar.SECOND, wheels[SECOND].getValue());
        clampToRange();
    }

    /**
     * Sets each wheel's bounds from the range and the columns before it, then its value.
     */
    private void updateWheels() {
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH);
        boolean firstYear = year == startDay.get(Calendar.YEAR);
        boolean lastYear = year == endDay.get(Calendar.YEAR);
        boolean firstMonth = firstYear && month == startDay.get(Calendar.MONTH);
        boolean lastMonth = lastYear && month == endDay.get(Calendar.MONTH);

        setWheel(YEAR, startDay.get(Calendar.YEAR), endDay.get(Calendar.YEAR), year);
        setWheel(MONTH, firstYear ? startDay.get(Calendar.MONTH) + 1 : 1,
                lastYear ? endDay.get(Calendar.MONTH) + 1 : 12, month + 1);
        setWheel(DAY, firstMonth ? startDay.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? endDay.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH),
                selected.get(Calendar.DAY_OF_MONTH));
        setWheel(HOUR, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        setWheel(MINUTE, 0, 59, selected.get(Calendar.MINUTE));
        setWheel(SECOND, 0, 59, selected.get(Calendar.SECOND));
    }

    private void setWheel(int index, int min, int max, int value) {
        NumberPicker wheel = wheels[index];
        if (wheel == null) {
            return;
        }
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(mPickerOptions.cyclic);
    }

    /**
     * Moves the selected date's day into the range, keeping its time of day.
     */
    private void clampToRange() {
        Calendar day = dayOf(selected);
        Calendar bound = day.before(startDay) ? startDay : day.after(endDay) ? endDay : null;
        if (bound != null) {
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(Calendar.YEAR, bound.get(Calendar.YEAR));
            selected.set(Calendar.MONTH, bound.get(Calendar.MONTH));
            selected.set(Calendar.DAY_OF_MONTH, bound.get(Calendar.DAY_OF_MONTH));
        }
    }

    private static Calendar dayOf(Calendar source) {
        return calendar(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH));
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }
}
