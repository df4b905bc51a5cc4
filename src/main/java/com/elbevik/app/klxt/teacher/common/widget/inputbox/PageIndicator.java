/*
 * Contract for a ViewPager page indicator; as a page-change listener it also receives the pager's
 * scroll and selection events.
 */
package com.elbevik.app.klxt.teacher.common.widget.inputbox;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {


    void setViewPager(ViewPager view);


    void setViewPager(ViewPager view, int initialPosition);


    void setCurrentItem(int item);


    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);


    void notifyDataSetChanged();

}
