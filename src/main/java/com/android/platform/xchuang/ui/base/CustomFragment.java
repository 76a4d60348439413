/*
 * Base fragment whose hooks for view setup, data setup and the loading, error, data-error and
 * empty states do nothing, so subclasses override only the ones they need; getContentViews returns
 * null unless overridden.
 */
package com.android.platform.xchuang.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public abstract class CustomFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setupViews(LayoutInflater inflater, View rootView) {}

    protected void setupData() {}

    public View[] getContentViews() {
        return null;
    }

    /**
     * Gives every passed view the same visibility, skipping a null array and any null entries.
     */
    public void changeViewState(int visibility, View... views) {
        if (views != null) {
            for (View v : views) {
                if (v != null) v.setVisibility(visibility);
            }
        }
    }

    public void changeLoadingViewState(boolean hideLoading) {}

    public void changeErrorViewState(boolean hideError) {}

    public void changeDataErrorViewState(boolean hideError) {}

    public void changeDataEmptyViewState(boolean hideEmpty) {}
}
