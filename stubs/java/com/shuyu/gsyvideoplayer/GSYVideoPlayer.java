/*
 * Stand-in for com.shuyu.gsyvideoplayer.GSYVideoPlayer (GSYVideoPlayer, a video renderer not served
 * by the registries here): the base of the stand-in player view. Nothing plays and nothing goes
 * full screen, so there is nothing to release or leave.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class GSYVideoPlayer extends FrameLayout {

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void releaseAllVideos() {
    }

    /**
     * Leaves full screen if a player is in it; never the case here, so false.
     */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
