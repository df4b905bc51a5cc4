package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex, not served), built on
 * material's BottomNavigationView: items by position, icon size in dp, the item views (for badges)
 * and a two-way link with a ViewPager. The selection listener set by the app still runs after the
 * pager has been moved. Only the members the app calls.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    private OnNavigationItemSelectedListener itemSelectedListener;
    private ViewPager viewPager;

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Icon width and height in dp; the material view takes one size, so the larger is used.
     */
    public BottomNavigationViewEx setIconSize(float width, float height) {
        float size = Math.max(width, height);
        setItemIconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                getResources().getDisplayMetrics()));
        return this;
    }

    /**
     * Position of the selected item, or -1 when none is selected.
     */
    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == getSelectedItemId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the item at position, which also runs the selection listener.
     */
    public BottomNavigationViewEx setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
        return this;
    }

    /**
     * Position of item in the menu, or -1.
     */
    public int getMenuItemPosition(MenuItem item) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == item || (item != null && menu.getItem(i).getItemId() == item.getItemId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The view drawn for the item at position (a FrameLayout), or null.
     */
    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        BottomNavigationMenuView menuView = getBottomNavigationMenuView();
        if (menuView == null || position < 0 || position >= menuView.getChildCount()) {
            return null;
        }
        View child = menuView.getChildAt(position);
        return child instanceof BottomNavigationItemView ? (BottomNavigationItemView) child : null;
    }

    public BottomNavigationMenuView getBottomNavigationMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) child;
            }
        }
        return null;
    }

    /**
     * Selecting an item shows the page at its position, and paging selects the item.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        super.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int position = getMenuItemPosition(item);
                if (BottomNavigationViewEx.this.viewPager != null && position >= 0
                        && BottomNavigationViewEx.this.viewPager.getCurrentItem() != position) {
                    BottomNavigationViewEx.this.viewPager.setCurrentItem(position, false);
                }
                return itemSelectedListener == null || itemSelectedListener.onNavigationItemSelected(item);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < getMenu().size() && getCurrentItem() != position) {
                    setCurrentItem(position);
                }
            }
        });
    }

    /**
     * Once linked with a ViewPager the listener runs after the pager follows the selection.
     */
    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        if (viewPager == null) {
            super.setOnNavigationItemSelectedListener(listener);
        }
        this.itemSelectedListener = listener;
    }
}
