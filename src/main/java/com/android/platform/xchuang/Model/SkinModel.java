/*
 * Mutable pair of image_id and title, settable by Gson or directly by code that builds a skin
 * list.
 */
package com.android.platform.xchuang.Model;

/**
 * 自定义皮肤的一项。
 */
public class SkinModel {
    private int image_id;
    private String title;

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
