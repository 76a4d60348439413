/*
 * Help menu with five rows, each opening a static help page in WebViewActivity. The page URL is
 * built by XchuangHttpClient.getH5Url from a fixed path, and the row's topic is used as the page
 * title. Views are looked up in initView and given this activity as click listener in setListener,
 * so initView must run first or the listener calls hit null fields. Clicks reach onClickEvent,
 * which picks the page by view id.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;

public class HelpActivity extends SimpleBaseActivity {

	//声明组件
    //售后问题
    private LinearLayout linear_help_sell;
    //充值问题
    private LinearLayout linear_help_charge;
    //常见问题
    private LinearLayout linear_help_normal;
    //提现制度
    private LinearLayout linear_help_cash;
    //会员制度
    private LinearLayout linear_help_member;



    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
    }


    @Override
    protected void initView() {
       linear_help_sell=(LinearLayout)findViewById(R.id.linear_help_sell);
       linear_help_charge=(LinearLayout)findViewById(R.id.linear_help_charge);
        linear_help_normal=(LinearLayout)findViewById(R.id.linear_help_normal);
        linear_help_cash=(LinearLayout)findViewById(R.id.linear_help_cash);
        linear_help_member=(LinearLayout)findViewById(R.id.linear_help_member);

    }

    @Override
    protected void setListener() {
        // Lets the base class set up its own listeners before the five rows are attached.
        super.setListener();
       linear_help_sell.setOnClickListener(this);
        linear_help_charge.setOnClickListener(this);
        linear_help_normal.setOnClickListener(this);
        linear_help_cash.setOnClickListener(this);
        linear_help_member.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        // Each case maps one row id to one page path and title. Any other id does nothing, as
        // there is no default case.
        switch (v.getId()) {
            case R.id.linear_help_charge:
                WebViewActivity.launchActivity(context,
                        XchuangHttpClient.getH5Url("/static/help/recharge.html", null), "充值问题");
               break;
            case R.id.linear_help_sell:
                WebViewActivity.launchActivity(context,
                        XchuangHttpClient.getH5Url("/static/help/afterSale.html", null), "售后问题");

                break;
            case R.id.linear_help_normal:
               WebViewActivity.launchActivity(context,
                       XchuangHttpClient.getH5Url("/static/help/faq.html", null), "常见问题");
                break;
            case R.id.linear_help_member:
               WebViewActivity.launchActivity(context,
                       XchuangHttpClient.getH5Url("/static/help/system.html", null), "会员制度");

                break;
            case R.id.linear_help_cash:
              WebViewActivity.launchActivity(context,
                      XchuangHttpClient.getH5Url("/static/help/withdraw.html", null), "提现制度");

           break;



        }
    }

}
