/*
 * Shows the user's follow lists as two swipeable pages under a fixed tab bar. initView builds both
 * FollowItemFragment pages, gives each a tab title, adds dividers between tabs, and links the
 * ViewPager and TabLayout through a Fragment_Tab_Adapter. The activity registers with the default
 * EventBus when it is created, and closes itself when a visitor-login event arrives.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.ui.adapter.Fragment_Tab_Adapter;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.fragment.FollowItemFragment;
import com.android.platform.xchuang.util.ViewUtil;
import com.android.platform.xchuang.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFollowActivity extends SimpleBaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    TitleBar titleBar;
    private List<Fragment> list_fragment;
    private List<String> list_title;

    private FragmentStatePagerAdapter fAdapter;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_follow);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_fragment_title);
        viewPager = (ViewPager) findViewById(R.id.vp_fragment_pager);
        titleBar = (TitleBar) findViewById(R.id.titleBar);

        //初始化fragment和title数据
        list_fragment = new ArrayList<>();
        list_title = new ArrayList<>();
        // The fragment list and the title list are filled in the same order, so they match by
        // index: index 0 is fragment 1 with the title "关注" (following), and index 1 is fragment 2
        // with the title "粉丝" (fans).
        list_fragment.add(FollowItemFragment.getInstance(1));
        list_fragment.add(FollowItemFragment.getInstance(2));
        list_title.add("关注");
        list_title.add("粉丝");

        //tab之间显示分隔线
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // The tab layout's first child is the strip that holds the tab views. SHOW_DIVIDER_MIDDLE
        // draws the vertical divider only between tabs, never before the first tab or after the
        // last.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        //设置下标宽度
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // This runs through post, so it executes from the tab layout's message queue after
                // initView has returned and the tabs exist. The values 60 and 60 are passed
                // unchanged.
                ViewUtil.setIndicator(tabLayout, 60, 60);
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_FIXED);//设置tab全部显示
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        fAdapter = new Fragment_Tab_Adapter(getSupportFragmentManager(), list_fragment, list_title);
        //viewpager加载adapter
        viewPager.setAdapter(fAdapter);
        // This comes after setAdapter so that the tabs are created from the adapter's pages. With
        // MODE_FIXED, the two tabs split the bar width.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // EventBus delivers this on the main thread. Only a visitor-login event finishes the
        // screen, and every other event type is ignored.
        if (event.getType().equals(MsgEvent.VISITOR_LOGIN_EVENT)) {
            finish();
        }
    }
}
