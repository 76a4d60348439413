/*
 * One match comment parsed by Gson, with is_like mapped onto isLike. Only total_like and isLike
 * have setters, so these two can change after parsing while every other field stays as received.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 赛事评论的一条。
 */
public class CommentDetailsModel extends RecyclerBaseModel {
    private int id;
    private String avatar;
    private String nick_name;
    private String content;
    private String human_time;
    private int total_like;
    /**
     * 1 为已点赞
     */
    @SerializedName("is_like")
    private int isLike;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getContent() {
        return content;
    }

    public String getHuman_time() {
        return human_time;
    }

    public int getTotal_like() {
        return total_like;
    }

    public void setTotal_like(int total_like) {
        this.total_like = total_like;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Keep total_like in step when changing this, since the two are stored separately and nothing
     * here links them.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
