/*
 * Hosts the dynamics feed: a title bar above three tabs, each one a CircleItemFragment, paged by a
 * ViewPager linked to a TabLayout. initView builds the fragments and titles in matching order,
 * connects tabs and pager, and registers for EventBus. Selecting the third tab asks for the
 * followed feed to refresh, and publish events send the pager back to the first tab. The title
 * bar's right button opens the publish screen or the login screen.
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
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.ui.activity.AddDynamicActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.adapter.Fragment_Tab_Adapter;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ViewUtil;
import com.android.platform.xchuang.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态
 */
public class CircleFragment extends SimpleBaseFragment {

    public TitleBar titleBar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    //fragment的适配器
    private FragmentStatePagerAdapter fAdapter;
    private int mPosition;


    private List<Fragment> list_fragment;
    private List<String> list_title;

    private View view;
    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.circle_fragment, container, false);
        return view;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        tabLayout = (TabLayout) findViewById(R.id.tab_fragment_title);
        viewPager = (ViewPager) findViewById(R.id.vp_fragment_pager);
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        list_fragment = new ArrayList<>();
        // The fragment order must match list_title and the position 2 check below: "3" sits under
        // 精选, "1" under 广场 and "2" under 关注.
        list_fragment.add(CircleItemFragment.getInstance("3"));
        list_fragment.add(CircleItemFragment.getInstance("1"));
        list_fragment.add(CircleItemFragment.getInstance("2"));
        //设置标签上显示的文字
        list_title = new ArrayList<>();
        list_title.add("精选");
        list_title.add("广场");
        list_title.add("关注");
        // setIndicator is posted to the tab layout's queue instead of running inside initView.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setIndicator(tabLayout, 30, 30);
            }
        });
        //设置tabLayout的模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        //使TabLayout和ViewPager关联起来。
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        //给ViewPager设置适配器
        //构造适配器
        fAdapter = new Fragment_Tab_Adapter(getFragmentManager(),list_fragment, list_title);
        viewPager.setAdapter(fAdapter);
        //设置ViewPager最大缓存的页面个数
        viewPager.setOffscreenPageLimit(0);
        //将TabLayout和ViewPager关联起来 （TabLayout要在ViewPager后面）
        tabLayout.setupWithViewPager(viewPager);

        //viewPager加载监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the 关注 tab, so its data is refreshed on every switch to it; mPosition
                // keeps the most recently selected index.
                mPosition=position;
                if(position==2){
                    //切换到关注页时刷新数据
                    EventBusHelper.refreshDyanmicFocusData();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    protected void setListener() {
        super.setListener();
        // The fragment itself takes the title bar's clicks.
        titleBar.setOnClickListener(this);

    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);

    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Publishing needs a login: logged-in users go to AddDynamicActivity, everyone else to the
        // login screen.
        if(UserHelper.getIsLogin()){
            GlobalUtil.startActivity(getActivity(),AddDynamicActivity.class);
        }
        else {
            GlobalUtil.startActivity(getActivity(), HomeLoginActivity.class);
        }
    }
    /**
     * Exposes the pager so other code can read or change the selected tab.
     */
    public ViewPager getViewPager(){
        return viewPager;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        // After a publish, ballot or game event, returns to the first tab, 精选; nothing happens
        // while viewPager is still null.
        if(event.getType().equals(MsgEvent.PUBLISH_SUCCESS_EVENT)||event.getType().equals(MsgEvent.PUB_BALLOT)||event.getType().equals(MsgEvent.PUB_GAME)){
            if(viewPager!=null){
                viewPager.setCurrentItem(0);
            }

        }

    }

}
