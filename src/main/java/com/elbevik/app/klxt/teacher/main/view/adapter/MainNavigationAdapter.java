/*
 * Hands a fixed list of fragments to a ViewPager, one page per list entry in list order.
 */
package com.elbevik.app.klxt.teacher.main.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the main screen: one fragment per bottom-navigation tab, in tab order.
 */
public class MainNavigationAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MainNavigationAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of an exception.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions below getCount and only when no
        // fragment for the position is attached yet.
        return fragments.get(position);
    }
}
