/*
 * Maps one hot-goods JSON object onto a recycler item through Gson keys for id, image, price and
 * name, each with a plain getter and setter.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

public class HotShoppingModel extends RecyclerBaseModel {
    /**
     * 热门商品model
     */
    @SerializedName("shopping_id")
    private int shopping_id;
    /**
     * The key shopping_image lands in image_url, so the Java name differs from the wire name.
     * Renaming the field keeps parsing intact, but changing the annotation string breaks it.
     */
    @SerializedName("shopping_image")
    private String image_url;
    /**
     * The price is kept as the text that was sent, so no rounding or number formatting happens
     * here. A missing key leaves it null.
     */
    @SerializedName("shopping_price")
    private String shopping_price;
    @SerializedName("shopping_name")
    private String shopping_name;

    public int getShopping_id() {
        return shopping_id;
    }

    public void setShopping_id(int shopping_id) {
        this.shopping_id = shopping_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getShopping_price() {
        return shopping_price;
    }

    public void setShopping_price(String shopping_price) {
        this.shopping_price = shopping_price;
    }

    public String getShopping_name() {
        return shopping_name;
    }

    public void setShopping_name(String shopping_name) {
        this.shopping_name = shopping_name;
    }
}
