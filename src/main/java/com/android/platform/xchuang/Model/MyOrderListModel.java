/*
 * Holds one page of the user's orders, with page counters and URLs around a data list of
 * MyOrderItemModel.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class MyOrderListModel extends RecyclerBaseModel {
    /**
     * 我的订单列表model
     */
    private int current_page;
    /**
     * data is null when the response lacks the key. Only data and per_page have accessors, and the
     * remaining paging fields have none in this class.
     */
    private List<MyOrderItemModel> data;
    private int from;
    private int last_page;
    private String next_page_url;
    private String path;
    private int per_page;
    private String prev_page_url;
    private int to;
    private int total;

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public List<MyOrderItemModel> getData() {
        return data;
    }

    public void setData(List<MyOrderItemModel> data) {
        this.data = data;
    }
}
