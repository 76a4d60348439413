/*
 * Holds one page of guesses grouped by string key: current_page gives the page, and lists maps
 * each key to its GuessModel list.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;
import java.util.Map;

public class GuessMapModel extends RecyclerBaseModel {
    @SerializedName("current_page")
    public int current_page;

    /**
     * This field is public. For a Map with String keys, Gson builds a map that keeps the JSON key
     * order, so iteration follows the server's order.
     */
    @SerializedName("lists")
    public Map<String, List<GuessModel>> lists;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public Map<String, List<GuessModel>> getLists() {
        return lists;
    }

    public void setLists(Map<String, List<GuessModel>> lists) {
        this.lists = lists;
    }
}
