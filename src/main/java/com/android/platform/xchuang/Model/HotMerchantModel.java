/*
 * Read-only merchant entry from Gson; being Serializable with only int and String fields, it
 * serializes without further work.
 */
package com.android.platform.xchuang.Model;

import java.io.Serializable;

/**
 * 热门商家。
 */
public class HotMerchantModel implements Serializable {
    private int id;
    private String name;
    private String index_img;
    private String subtitle;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIndex_img() {
        return index_img;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
