/*
 * Holds one liker's avatar address and is Serializable, so lists of it can be serialized.
 */
package com.android.platform.xchuang.Model;

import java.io.Serializable;

/**
 * 点赞人的头像。
 */
public class DetailZanPicModel implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
