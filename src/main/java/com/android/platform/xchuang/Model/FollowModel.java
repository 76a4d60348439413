/*
 * One user in a follow list, with Gson mapping nick_name onto user_name and avatar onto url_head.
 * Only is_focus has a setter, so a follow or unfollow can be reflected on this object after
 * parsing.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 关注/粉丝列表的一项。
 */
public class FollowModel extends RecyclerBaseModel {
    private int user_id;
    @SerializedName("nick_name")
    private String user_name;
    @SerializedName("avatar")
    private String url_head;
    /**
     * 1 为已关注
     */
    private int is_focus;

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUrl_head() {
        return url_head;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }
}
