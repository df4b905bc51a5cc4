/* Stand-in for Android-PickerView's OnOptionsSelectListener (the library is not served here): gets the positions chosen in an OptionsPickerView. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * @param options1 position in the first column
     * @param options2 position in the second column (0 when there is none)
     * @param options3 position in the third column (0 when there is none)
     * @param v        the view that confirmed the choice
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
