/*
 * A recycler item holding small-game entries. The JSON key lists maps to the field list, so the
 * plural spelling is what the wire uses.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class SmallGameList extends RecyclerBaseModel {
    @SerializedName("lists")
    private List<SmallGameModel> list;

    public List<SmallGameModel> getList() {
        return list;
    }

    public void setList(List<SmallGameModel> list) {
        this.list = list;
    }
}
