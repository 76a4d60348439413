/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK, not served by the registries
 * here): a share thumbnail, an image resource or an image URL, kept as given.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private int resId;
    private String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public int getResId() {
        return resId;
    }

    public String getUrl() {
        return url;
    }
}
