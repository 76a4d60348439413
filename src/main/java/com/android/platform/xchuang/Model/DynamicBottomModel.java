/*
 * Groups the values for the comment, up and share actions of one dynamic post: its id and type,
 * the comment count, an up flag with its count, a ShareInfoEntity, and position and circle_type.
 * It has no base class and no annotations. Every field is set and read directly through the
 * accessors, with no checks.
 */
package com.android.platform.xchuang.Model;

import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;

/**
 * 底部的评论赞，分享收藏等
 */
public class DynamicBottomModel {
    private int dynamic_id;
    private int comment_num;
    private int dynamic_type;
    /**
     * is_up is an int flag, and up_num is a separate count that setIs_up does not adjust.
     */
    private int is_up;
    private int up_num;
    /**
     * The getter returns this same reference, so edits made through it show up in every holder of
     * this model.
     */
    private ShareInfoEntity shareInfoEntity;
    /**
     * position and circle_type are filled only by callers, through the setters.
     */
    private int position;
    private int circle_type;

    public int getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(int dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getDynamic_type() {
        return dynamic_type;
    }

    public void setDynamic_type(int dynamic_type) {
        this.dynamic_type = dynamic_type;
    }

    public int getIs_up() {
        return is_up;
    }

    public void setIs_up(int is_up) {
        this.is_up = is_up;
    }

    public int getUp_num() {
        return up_num;
    }

    public void setUp_num(int up_num) {
        this.up_num = up_num;
    }

    public ShareInfoEntity getShareInfoEntity() {
        return shareInfoEntity;
    }

    public void setShareInfoEntity(ShareInfoEntity shareInfoEntity) {
        this.shareInfoEntity = shareInfoEntity;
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
