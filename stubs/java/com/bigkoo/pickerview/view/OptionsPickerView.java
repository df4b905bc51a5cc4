/* Stand-in for Android-PickerView's OptionsPickerView (the library is not served here): one to three linked wheels (the second lists the items under the first's choice, the third under the second's); confirming passes the positions to OnOptionsSelectListener. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final int[] positions = new int[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        positions[0] = pickerOptions.option1;
        positions[1] = pickerOptions.option2;
        positions[2] = pickerOptions.option3;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        updateWheels();
    }

    @Override
    protected View createWheels(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        boolean[] cyclic = {mPickerOptions.cyclic1, mPickerOptions.cyclic2, mPickerOptions.cyclic3};
        for (int i = 0; i < wheels.length; i++) {
            final int column = i;
            wheels[i] = addWheel(row, null, false);
            wheels[i].setWrapSelectorWheel(cyclic[i]);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    positions[column] = newVal;
                    updateWheels();
                }
            });
        }
        updateWheels();
        return row;
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(positions[0],
                    options2Items == null ? 0 : positions[1], options3Items == null ? 0 : positions[2], v);
        }
    }

    /**
     * Fills each wheel from the items under the choices before it; a column without items is
     * hidden.
     */
    private void updateWheels() {
        List<T> second = options2Items == null ? null : itemAt(options2Items, positions[0]);
        List<List<T>> thirdGroup = options3Items == null ? null : itemAt(options3Items, positions[0]);
        List<T> third = thirdGroup == null ? null : itemAt(thirdGroup, positions[1]);
        fillWheel(0, options1Items);
        fillWheel(1, second);
        fillWheel(2, third);
    }

    private void fillWheel(int column, List<T> items) {
        int count = items == null ? 0 : items.size();
        // Keeps the chosen position when the list changes, as far as the new list reaches.
        positions[column] = count == 0 ? 0 : Math.max(0, Math.min(positions[column], count - 1));
        NumberPicker wheel = wheels[column];
        if (wheel == null) {
            return;
        }
        ((View) wheel.getParent()).setVisibility(items == null ? View.GONE : View.VISIBLE);
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        // The shown texts must be cleared before the bounds change, or a shorter list overruns.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(positions[column]);
    }

    private static <E> E itemAt(List<E> list, int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }
}
