/*
 * Single-image list row; WelFareModel pairs two of these side by side.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 发现页的一张图片。
 */
public class FindTopModel extends RecyclerBaseModel {
    private String pic;

    public String getPic() {
        return pic;
    }
}
