/*
 * Base fragment whose view lives in mView for the fragment's whole life. The first onCreateView
 * asks onFragmentCreated for it, wires an optional title bar and runs initView, initData and
 * setListener; every later call returns that same view. Anything those three hooks load therefore
 * happens once per instance. The resubscribe flag carries EventBus state from onDestroyView to the
 * next onCreateView.
 */
package com.android.platform.xchuang.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.view.TitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment页面基类：第一次创建视图时依次调用onFragmentCreated、initView、initData、setListener，
 * 再次加入页面时沿用这个视图；视图移除时取消EventBus注册，再次加入时恢复
 */
public abstract class BaseCustomFragment extends BaseFragment implements View.OnClickListener {

    protected TitleBar titleBar;
    private View mView;
    private boolean resubscribe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            // A view can have only one parent, so it is detached from its old container before the
            // framework adds it again.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            // Set only when onDestroyView actually removed a registration, so a fragment that
            // never subscribed is not registered here.
            if (resubscribe) {
                EventBus.getDefault().register(this);
                resubscribe = false;
            }
            return mView;
        }
        mView = onFragmentCreated(inflater, container, savedInstanceState);
        titleBar = findViewById(R.id.titleBar);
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
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        ATE.apply(mView, MyApp.getATEKey());
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            resubscribe = true;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        onClickEvent(v);
    }

    /**
     * Searches mView, so it works only after onFragmentCreated has returned a view.
     */
    protected <T extends View> T findViewById(int id) {
        return mView.findViewById(id);
    }

    protected abstract View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    protected abstract void onClickEvent(View v);

    protected void onLeftClick() {
        // The default back arrow hands over to the host activity's back handling.
        getActivity().onBackPressed();
    }

    protected void onRightClick() {
    }
}
