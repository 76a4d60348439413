/*
 * Sets up a tabbed screen of a TabLayout over a ViewPager, with one tab titled "狼人杀" that holds a
 * GameTeaxsFragment made with argument 2. initView builds a fragment list and a title list in
 * matching order and hands both to Fragment_Tab_Adapter. The tab layout is then tied to the pager
 * so swipes and tab taps follow each other.
 */
package com.android.platform.xchuang.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.adapter.Fragment_Tab_Adapter;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *   游戏fragment
 *
 *
 */
public class GameFragment extends SimpleBaseFragment{

    private View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentStatePagerAdapter fAdapter;

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.game_fragment, container, false);
        return view;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_fragment_title);
        viewPager = (ViewPager) findViewById(R.id.vp_fragment_pager);

        list_fragment = new ArrayList<>();
        // Fragments and titles are matched by index, so a new tab needs an entry in both lists at
        // the same position.
        list_fragment.add(GameTeaxsFragment.getInstance(2));
        list_title = new ArrayList<>();
        list_title.add("狼人杀"); //添加tab选项卡
        // The indicator call is posted so it runs on the UI thread after the current setup, with
        // 60 and 60 passed to ViewUtil.setIndicator.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setIndicator(tabLayout, 60, 60);
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // setupWithViewPager then builds the tabs from the page titles the adapter supplies.
        fAdapter = new Fragment_Tab_Adapter(getFragmentManager(), list_fragment, list_title);
        viewPager.setAdapter(fAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

}
