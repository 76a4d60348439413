/*
 * Builds the home screen's tabbed pager from the column list stored in the local database. Each
 * stored column of type 1 becomes a FeedCardFragment and each of type 2 a FeedVideoFragment, both
 * created with the column id as a string. When the table returns nothing, four fixed tabs are used
 * instead. Pages and titles go to Fragment_Tab_Adapter in matching order, and the TabLayout is
 * bound to the ViewPager. Any change in the pager's scroll state sends a stop-video broadcast, and
 * onRightClick opens the search screen.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.platform.xchuang.Model.ColumnModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.db.ColumnManage;
import com.android.platform.xchuang.ui.activity.SearchActivity;
import com.android.platform.xchuang.ui.adapter.Fragment_Tab_Adapter;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomeFragment extends SimpleBaseFragment {
    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        return view;
    }

    private View view;
    /**
     * list_fragment and list_title are parallel lists: index i in each holds a page and its tab
     * title, so they must always grow together.
     */
    private List<Fragment> list_fragment;
    private List<String> list_title;
    TabLayout tabLayout;
    ViewPager viewPager;
    TitleBar titleBar;
    private FragmentStatePagerAdapter fAdapter;

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_fragment_title);
        viewPager = (ViewPager) findViewById(R.id.vp_fragment_pager);
        titleBar= (TitleBar) findViewById(R.id.titleBar);
        list_fragment = new ArrayList<>();
        list_title=new ArrayList<>();
        // The result is cast to ArrayList, so getColumnList must return an ArrayList or null.
        ArrayList<ColumnModel> list=(ArrayList<ColumnModel>) ColumnManage.getManage(MyApp.getInstance().getSQLHelper()).getColumnList();
        if (list!=null&&list.size()>0) {
            int count=list.size();
            for (int i = 0; i < count; i++) {
                // Only types 1 and 2 get a fragment and a title; any other type is skipped, so
                // the titles stay paired with their pages.
                if (list.get(i).getType()==1){
                  list_fragment.add(FeedCardFragment.getInstance("" + list.get(i).getId()));
                }else  if (list.get(i).getType()==2){
                    list_fragment.add(FeedVideoFragment.getInstance("" + list.get(i).getId()));
                }else {
                    continue;
                }

                list_title.add(list.get(i).getName());
            }
        }else {
            // Fallback tabs: four pages and four titles, added in the same order. Ids are passed
            // as strings, the same way the database branch passes them.
            list_fragment.add(FeedCardFragment.getInstance("1"));
            list_fragment.add(FeedVideoFragment.getInstance("1"));
            list_fragment.add(FeedVideoFragment.getInstance("2"));
            list_fragment.add(FeedCardFragment.getInstance("5"));
            list_title.add("要闻");
            list_title.add("视频");
            list_title.add("教学");
            list_title.add("狼人杀");
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // This listener moves the tab indicator as the pager scrolls.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        fAdapter = new Fragment_Tab_Adapter(getFragmentManager(), list_fragment,list_title);
        viewPager.setAdapter(fAdapter);
        // Called after the adapter is set, so the tabs are built from the pager's adapter, which
        // holds list_title.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void setListener() {
        titleBar.setOnClickListener(this);
        // This listener is set separately from the tab listener added in initView.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 页面滑动状态变化时，通知停止播放视频
                Intent mIntent = new Intent(
                        "stop_play_video_broadcast_receiver");
                // Every state change (dragging, settling, idle) sends this broadcast, so a single
                // swipe can send it several times.
                context.sendBroadcast(mIntent);
            }
        });
    }

    @Override
    protected void onLeftClick() {

    }

    /**
     * Opens SearchActivity. onLeftClick is left empty, so the left side of the title bar does
     * nothing here.
     */
    @Override
    protected void onRightClick() {
        GlobalUtil.startActivity(getActivity(), SearchActivity.class);
    }
}
