/*
 * One page of ArticleModel items plus the page size; data is null if the key is absent.
 */
package com.android.platform.xchuang.Model;

import java.util.List;

/**
 * 文章/视频的一页。
 */
public class VideoListContentModel {
    private List<ArticleModel> data;
    private int per_page;

    public List<ArticleModel> getData() {
        return data;
    }

    public int getPer_page() {
        return per_page;
    }
}
