/*
 * Plain holder filled through its setters. count and likes are stored separately, so count need
 * not equal the size of likes.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

/**
 * 动态详情的点赞行，由客户端从动态复制而来。
 */
public class DetailZanModel extends RecyclerBaseModel {
    private int id;
    private int count;
    /**
     * 2 为未点赞
     */
    private int is_like;
    private List<DetailZanPicModel> likes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIs_like() {
        return is_like;
    }

    /**
     * Only 2 is documented as not liked. Adjust count yourself when flipping this, because nothing
     * here updates it.
     */
    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public List<DetailZanPicModel> getLikes() {
        return likes;
    }

    /**
     * Keeps a reference to the given list, not a copy.
     */
    public void setLikes(List<DetailZanPicModel> likes) {
        this.likes = likes;
    }
}
