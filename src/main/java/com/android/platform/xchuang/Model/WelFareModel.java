/*
 * Row built from two FindTopModel images through the setters. A side whose setter is never called
 * stays null, so whatever shows the row has to handle a missing side.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 发现页的福利行：左右两张图。
 */
public class WelFareModel extends RecyclerBaseModel {
    private FindTopModel left;
    private FindTopModel right;

    public FindTopModel getLeft() {
        return left;
    }

    public void setLeft(FindTopModel left) {
        this.left = left;
    }

    public FindTopModel getRight() {
        return right;
    }

    public void setRight(FindTopModel right) {
        this.right = right;
    }
}
