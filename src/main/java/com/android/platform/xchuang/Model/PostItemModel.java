/*
 * One follow-up comment, or a comment header row that uses only size. Gson maps is_like onto
 * islike, and total_like, islike and size have setters, so they can change after parsing.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 一条跟帖。评论头部行只用 size（评论总数）。
 */
public class PostItemModel extends RecyclerBaseModel {
    private int id;
    private String avatar;
    private String nick_name;
    private String human_time;
    private String content;
    private int total_like;
    /**
     * 1 为已点赞
     */
    @SerializedName("is_like")
    private int islike;
    /**
     * 被回复人的 id，0 为直接评论
     */
    private int argued_user_id;
    private String argued_user_nick_name;
    private int size;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHuman_time() {
        return human_time;
    }

    public String getContent() {
        return content;
    }

    public int getTotal_like() {
        return total_like;
    }

    public void setTotal_like(int total_like) {
        this.total_like = total_like;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    /**
     * 0, which is also the default when the key is absent, means a direct comment; any other value
     * marks a reply, paired with argued_user_nick_name.
     */
    public int getArgued_user_id() {
        return argued_user_id;
    }

    public String getArgued_user_nick_name() {
        return argued_user_nick_name;
    }

    public int getSize() {
        return size;
    }

    /**
     * On an ordinary comment this stays 0 unless the server sends a size key.
     */
    public void setSize(int size) {
        this.size = size;
    }
}
