/*
 * Callback that implementers receive with an integer position and state when the play button is
 * clicked.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface ClickPlayBtnListener {
    void onClickPlayBtnListener(int position, int state);
}
