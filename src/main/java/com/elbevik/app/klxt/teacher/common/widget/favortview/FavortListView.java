/*
 * A text view that shows the praise list built by FavortListAdapter; setAdapter only hands this
 * view to the adapter, which later writes the text and movement method into it.
 */
package com.elbevik.app.klxt.teacher.common.widget.favortview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * <p/>
 * 点赞列表ListView
 * <p/>
 */
public class FavortListView extends AppCompatTextView {

    public FavortListView(Context context) {
        super(context);
    }

    public FavortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(FavortListAdapter adapter) {
        adapter.bindListView(this);
    }

}
