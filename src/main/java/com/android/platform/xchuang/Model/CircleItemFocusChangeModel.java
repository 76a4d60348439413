/*
 * Plain holder with no base class and no JSON annotations, made of six int fields with getters and
 * setters. is_like and is_focus are int flags, and total_like is a separate count that setIs_like
 * does not recompute, so a sender must set both to keep them in step. position and circle_type are
 * filled by whoever builds the object.
 */
package com.android.platform.xchuang.Model;

/**
 * 点赞关注的传递
 */

public class CircleItemFocusChangeModel {
    /**
     * Flags stored as ints rather than booleans; compare them against numbers.
     */
    private int is_like;
    private int is_focus;
    private int userId;
    /**
     * Independent of is_like; changing one leaves the other as it was.
     */
    private int total_like;
    private int position;
    private int circle_type;

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTotal_like() {
        return total_like;
    }

    public void setTotal_like(int total_like) {
        this.total_like = total_like;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCircle_type() {
        return circle_type;
    }

    public void setCircle_type(int circle_type) {
        this.circle_type = circle_type;
    }
}
