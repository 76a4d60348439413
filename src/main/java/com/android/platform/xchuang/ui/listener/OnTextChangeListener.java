/*
 * Adapter for TextWatcher with empty before-change and on-change callbacks, leaving
 * afterTextChanged abstract for subclasses.
 */
package com.android.platform.xchuang.ui.listener;

import android.text.TextWatcher;

/**
 * 输入监听：子类只需实现afterTextChanged
 */
public abstract class OnTextChangeListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
