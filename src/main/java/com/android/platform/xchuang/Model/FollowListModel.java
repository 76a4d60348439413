/*
 * Gson maps the key list onto followModelList; the field stays null if that key is missing.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 关注/粉丝列表，来自 /mine/focus。
 */
public class FollowListModel {
    @SerializedName("list")
    private List<FollowModel> followModelList;

    public List<FollowModel> getFollowModelList() {
        return followModelList;
    }
}
