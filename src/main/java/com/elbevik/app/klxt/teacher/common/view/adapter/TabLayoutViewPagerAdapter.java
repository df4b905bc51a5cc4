/*
 * Supplies fragments and tab titles to a pager by index, treating a null fragment list as zero
 * pages.
 */
package com.elbevik.app.klxt.teacher.common.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabLayoutViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TabLayoutViewPagerAdapter(FragmentManager fm, List<Fragment> fragments,
                                     List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read by the same index as fragments, so the title list needs at least as many
        // entries as the fragment list; a null title list gives every tab an empty title.
        return titles != null ? titles.get(position) : "";
    }
}
