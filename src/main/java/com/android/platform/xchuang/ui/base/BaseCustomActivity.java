/*
 * Base activity that runs a fixed startup order and sends clicks to subclass hooks. onCreate
 * stores the activity as context, lets the subclass build its screen in onActivityCreated, wires
 * an optional title bar, then runs initView, initData and setListener in that order. Each onStart
 * re-applies the theme key to the whole window, and onDestroy drops any EventBus registration the
 * subclass made.
 */
package com.android.platform.xchuang.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.view.TitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面基类：onCreate中依次调用onActivityCreated、initView、initData、setListener；
 * 标题栏左右按钮交给onLeftClick、onRightClick，其他点击交给onClickEvent
 */
public abstract class BaseCustomActivity extends FragmentActivity implements View.OnClickListener {

    protected String TAG = getClass().getSimpleName();
    protected Activity context;
    protected TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        onActivityCreated(savedInstanceState);
        // The lookup runs only after onActivityCreated, so the bar is found only if the layout is
        // in place by then. A layout without R.id.titleBar just skips the wiring.
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
                @Override
                public void onTitleLeftClick() {
                    onLeftClick();
                }

                @Override
                public void onTitleRightClick() {
                    onRightClick();
                }
            });
        }
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a theme key changed while the page was hidden shows when it
        // returns.
        ATE.apply(getWindow().getDecorView(), getATEKey());
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    protected String getATEKey() {
        return MyApp.getATEKey();
    }

    protected abstract void onActivityCreated(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    protected abstract void onClickEvent(View v);

    protected void onLeftClick() {
        finish();
    }

    protected void onRightClick() {
    }
}
