/*
 * Holds the title and image address of one big-picture ad, with Gson mapping img_url onto imgUrl.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻详情页的大图广告，来自 NewsPageModel 的 "ad"。
 */
public class AdOneBigPicModel {
    private String title;
    @SerializedName("img_url")
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
