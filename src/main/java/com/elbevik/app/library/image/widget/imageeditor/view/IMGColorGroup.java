/*
 * Gives the pen colour from a palette of radio buttons. onFinishInflate makes sure one is checked,
 * and getCheckColor parses the checked button's tag, falling back to the first button and then to
 * red.
 */
package com.elbevik.app.library.image.widget.imageeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * The editor's colour palette: a radio group whose buttons each carry their colour as their tag
 * (e.g. android:tag="#FFFF0000"). The first button is checked when none is.
 */
public class IMGColorGroup extends RadioGroup {

    private static final int DEFAULT_COLOR = Color.RED;

    public IMGColorGroup(Context context) {
        super(context);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a first child that has an id can be checked, because RadioGroup.check works by id.
        if (getCheckedRadioButtonId() == View.NO_ID && getChildCount() > 0 && getChildAt(0).getId() != View.NO_ID) {
            check(getChildAt(0).getId());
        }
    }

    /**
     * The colour of the checked button (red when there is none or its tag is no colour).
     */
    public int getCheckColor() {
        // With nothing checked the id is NO_ID, findViewById returns null, and the first child is
        // used.
        View checked = findViewById(getCheckedRadioButtonId());
        if (checked == null && getChildCount() > 0) {
            checked = getChildAt(0);
        }
        if (checked != null && checked.getTag() != null) {
            try {
                return Color.parseColor(checked.getTag().toString());
            } catch (IllegalArgumentException e) {
                // A tag that is not a colour string gives red instead of throwing.
                return DEFAULT_COLOR;
            }
        }
        return DEFAULT_COLOR;
    }
}
