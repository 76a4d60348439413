/*
 * One page of follow-up comments with its page size; data is null if the key is absent.
 */
package com.android.platform.xchuang.Model;

import java.util.List;

/**
 * 跟帖的一页。
 */
public class PostListModel {
    private List<PostItemModel> data;
    private int per_page;

    public List<PostItemModel> getData() {
        return data;
    }

    public int getPer_page() {
        return per_page;
    }
}
