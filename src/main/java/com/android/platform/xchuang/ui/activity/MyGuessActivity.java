/*
 * Lists the user's guesses as two swipeable pages under a fixed tab bar. initView creates two
 * GuessItemFragment pages with matching titles, draws dividers between the tabs, and connects the
 * ViewPager to the TabLayout through a Fragment_Tab_Adapter. The activity registers with the
 * default EventBus on creation and finishes when a visitor-login event is posted.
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
import com.android.platform.xchuang.ui.fragment.GuessItemFragment;
import com.android.platform.xchuang.util.ViewUtil;
import com.android.platform.xchuang.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGuessActivity extends SimpleBaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    TitleBar titleBar;
    private List<Fragment> list_fragment;
    private List<String> list_title;

    private FragmentStatePagerAdapter fAdapter;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_guess);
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
        // Pages and titles are added in the same order and must stay aligned by index: fragment 1
        // pairs with "进行中" (in progress), and fragment 2 pairs with "已结束" (ended).
        list_fragment.add(GuessItemFragment.getInstance(1));
        list_fragment.add(GuessItemFragment.getInstance(2));
        list_title.add("进行中");
        list_title.add("已结束");

        //tab之间显示分隔线
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // The first child of the tab layout is the strip containing the tabs. Middle-only dividers
        // put the divider drawable between neighbouring tabs and not at either end.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        //设置下标宽度
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this call until after initView finishes and the tabs have been
                // added to the layout. The arguments 60 and 60 are passed as given.
                ViewUtil.setIndicator(tabLayout, 60, 60);
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_FIXED);//设置tab全部显示
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        fAdapter = new Fragment_Tab_Adapter(getSupportFragmentManager(), list_fragment, list_title);
        //viewpager加载adapter
        viewPager.setAdapter(fAdapter);
        // The adapter must be set first, because setupWithViewPager builds its tabs from the
        // adapter's pages. Fixed mode makes both tabs share the bar width.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // This handler is called on the main thread. A visitor-login event closes the screen, and
        // other types have no effect.
        if (event.getType().equals(MsgEvent.VISITOR_LOGIN_EVENT)) {
            finish();
        }
    }
}
