/*
 * One image address inside a post, read-only and serializable.
 */
package com.android.platform.xchuang.Model;

import java.io.Serializable;

/**
 * 动态里的一张图片。
 */
public class ItemDynamicPicModel implements Serializable {
    private String pic;

    public String getPic() {
        return pic;
    }
}
