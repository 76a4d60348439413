/*
 * Shows the user's orders as five swipeable pages, one MyOrderListFragment per index 0 to 4, each
 * under a fixed tab titled from list_title. launchActivity passes a starting page index as the
 * "position" extra. onActivityCreated reads it into mPosition, and initView builds the fragments,
 * links the ViewPager to the TabLayout and opens that page. After that, mPosition follows the page
 * the user selects.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.adapter.Fragment_Tab_Adapter;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.fragment.MyOrderListFragment;
import com.android.platform.xchuang.util.ViewUtil;
import com.android.platform.xchuang.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends SimpleBaseActivity {

    public TitleBar titleBar;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    private FragmentStatePagerAdapter fAdapter;

    private List<Fragment> list_fragment;
    private List<String> list_title;

    private int mPosition;



    /**
     * position should be 0 to 4, the index of one of the five tabs built in initView, because the
     * same value is passed to getTabAt.
     */
    public static void launchActivity(Context context,int position) {
        Intent mIntent = new Intent(context, MyOrderActivity.class);
        mIntent.putExtra("position", position);
        context.startActivity(mIntent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // A missing extra yields 0, which opens the "全部" tab.
        mPosition = getIntent().getIntExtra("position", 0);

        setContentView(R.layout.activity_my_order);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        tabLayout = (TabLayout) findViewById(R.id.tab_fragment_title);
        viewPager = (ViewPager) findViewById(R.id.vp_fragment_pager);

        // Fragments and titles are paired by index, so index 2 is the fragment created with 2
        // under the "处理中" title. Both lists must keep the same length and order.
        list_fragment = new ArrayList<>();
        list_fragment.add(MyOrderListFragment.getInstance(0));
        list_fragment.add(MyOrderListFragment.getInstance(1));
        list_fragment.add(MyOrderListFragment.getInstance(2));
        list_fragment.add(MyOrderListFragment.getInstance(3));
        list_fragment.add(MyOrderListFragment.getInstance(4));
        list_title = new ArrayList<>();
        list_title.add("全部");
        list_title.add("待支付");
        list_title.add("处理中");
        list_title.add("交易成功");
        list_title.add("交易失败");

        // Posting defers the indicator change until after initView returns, when the tabs created
        // below already exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setIndicator(tabLayout, 5, 5);
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        fAdapter = new Fragment_Tab_Adapter(getSupportFragmentManager(), list_fragment, list_title);
        viewPager.setAdapter(fAdapter);
        // setupWithViewPager builds the tabs from the adapter, so the adapter has to be set first,
        // and getTabAt below relies on those tabs.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(mPosition);//直接传参数跳转到指定的页面
        tabLayout.getTabAt(mPosition).select();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
