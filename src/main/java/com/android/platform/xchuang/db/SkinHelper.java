/*
 * Stores the current skin type as an int in the shared settings file, and returns 1 when nothing
 * has been saved.
 */
package com.android.platform.xchuang.db;

/**
 * 当前皮肤类型：1 官方红，2 科技橙，3 自选颜色
 */
public class SkinHelper {

    private static final String SKIN_TYPE = "skin_type";

    public static int getSkinType() {
        return SharePrefer.getInt(SKIN_TYPE, 1);
    }

    public static void setSkinType(int skinType) {
        SharePrefer.putInt(SKIN_TYPE, skinType);
    }
}
