/*
 * Page wrapper where data holds the posts and per_page the page size; data is null if the key is
 * absent.
 */
package com.android.platform.xchuang.Model;

import java.util.List;

/**
 * 动态的一页。
 */
public class ItemDynamicListModel {
    private List<ItemDynamicModel> data;
    private int per_page;

    public List<ItemDynamicModel> getData() {
        return data;
    }

    public int getPer_page() {
        return per_page;
    }
}
