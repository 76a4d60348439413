/*
 * Gives BaseCustomFragment's listener, click and data hooks empty bodies, so subclasses override
 * only what they use.
 */
package com.android.platform.xchuang.ui.base;

import android.view.View;

public abstract class SimpleBaseFragment extends BaseCustomFragment {

    @Override
    protected void setListener() {

    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    protected void initData() {

    }
}
