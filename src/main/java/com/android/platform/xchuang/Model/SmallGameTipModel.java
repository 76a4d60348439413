/*
 * Read-only name and tip text; both are null when their keys are absent.
 */
package com.android.platform.xchuang.Model;

/**
 * 小游戏的玩法说明。
 */
public class SmallGameTipModel {
    private String name;
    private String tips;

    public String getName() {
        return name;
    }

    public String getTips() {
        return tips;
    }
}
