/*
 * Holds one page of hot-merchant results, with page counters and page URLs beside two
 * HotMerchantModel lists, data and list. Only data, list, per_page and comeFrom have accessors
 * here. The other paging fields are private and have no getter or setter in this class.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class HotMerchantListModel extends RecyclerBaseModel {
    /**
     * 热门商家列表model
     */
    private int current_page;
    /**
     * data and list are independent lists. Setting one never fills the other, and each is null
     * when its key is absent.
     */
    private List<HotMerchantModel> data;
    private int from;
    private int last_page;
    private List<HotMerchantModel> list;
    private String next_page_url;
    private String path;
    private int per_page;
    private String prev_page_url;
    private int to;
    private int total;
    /**
     * comeFrom stays 0 until setComeFrom is called or a comeFrom key is parsed into it.
     */
    private int comeFrom;

    public List<HotMerchantModel> getData() {
        return data;
    }

    public void setData(List<HotMerchantModel> data) {
        this.data = data;
    }

    public List<HotMerchantModel> getList() {
        return list;
    }

    public void setList(List<HotMerchantModel> list) {
        this.list = list;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public int getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
    }
}
