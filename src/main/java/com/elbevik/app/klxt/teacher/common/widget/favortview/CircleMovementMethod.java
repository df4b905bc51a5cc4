package com.elbevik.app.klxt.teacher.common.widget.favortview;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes the clickable spans of a text clickable: while a span is pressed it gets the selected
 * background color, on release it is clicked and the background goes back to the normal color.
 */
public class CircleMovementMethod extends BaseMovementMethod {

    private final int selectedColor;
    private final int normalColor;
    private ClickableSpan pressedSpan;
    private BackgroundColorSpan pressedBackground;

    /**
     * The two colors are color resource ids: the background of a pressed span and of a released
     * one.
     */
    public CircleMovementMethod(Context context, int selectedColorResId, int normalColorResId) {
        this.selectedColor = context.getResources().getColor(selectedColorResId);
        this.normalColor = context.getResources().getColor(normalColorResId);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan span = findSpan(widget, buffer, event);
            if (span != null) {
                pressedSpan = span;
                pressedBackground = new BackgroundColorSpan(selectedColor);
                buffer.setSpan(pressedBackground, buffer.getSpanStart(span), buffer.getSpanEnd(span),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (pressedSpan != null) {
                ClickableSpan span = pressedSpan;
                release(buffer);
                if (span == findSpan(widget, buffer, event)) {
                    span.onClick(widget);
                }
                return true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                release(buffer);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private void release(Spannable buffer) {
        if (pressedBackground != null) {
            buffer.removeSpan(pressedBackground);
            int start = buffer.getSpanStart(pressedSpan);
            int end = buffer.getSpanEnd(pressedSpan);
            if (start >= 0 && end >= start) {
                pressedBackground = new BackgroundColorSpan(normalColor);
                buffer.setSpan(pressedBackground, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        Selection.removeSelection(buffer);
        pressedSpan = null;
        pressedBackground = null;
    }

    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
