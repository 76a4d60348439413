/*
 * A pager adapter that returns the fragment and title at each position from two lists supplied by
 * the caller. FragmentStatePagerAdapter may destroy off-screen fragments, save their state and
 * call getItem again later. getCount follows fragments only, so titles must be at least as long as
 * fragments.
 */
package com.android.platform.xchuang.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 标签页适配器：第i页为fragments[i]，标题为titles[i]
 */
public class Fragment_Tab_Adapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public Fragment_Tab_Adapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same held instance on every call rather than creating a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException if titles is shorter than fragments.
        return titles.get(position);
    }
}
