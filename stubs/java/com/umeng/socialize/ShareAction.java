/*
 * Stand-in for com.umeng.socialize.ShareAction (Umeng share SDK, not served by the registries
 * here): shares nothing outside the app. It keeps what it was given, readable by a test through
 * getLast(), and answers its UMShareListener with onStart then onResult: share() for its platform,
 * open() (the share board) as if the first platform listed were picked.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static ShareAction last;

    private SHARE_MEDIA platform;
    private UMWeb media;
    private SHARE_MEDIA[] displayList;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        answer(platform);
    }

    public void open() {
        answer(displayList != null && displayList.length > 0 ? displayList[0] : null);
    }

    /**
     * Both callbacks run before share() or open() returns; Umeng's SDK calls back only once the
     * platform answers.
     */
    private void answer(SHARE_MEDIA to) {
        last = this;
        if (listener != null) {
            listener.onStart(to);
            listener.onResult(to);
        }
    }

    /**
     * The last ShareAction shared or opened.
     */
    public static ShareAction getLast() {
        return last;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public UMWeb getMedia() {
        return media;
    }

    public SHARE_MEDIA[] getDisplayList() {
        return displayList;
    }
}
