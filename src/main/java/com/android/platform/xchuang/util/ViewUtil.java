/*
 * Spaces out a TabLayout's tabs. It reaches the private tab strip by reflection and gives each tab
 * an equal width with left and right margins given in dp.
 */
package com.android.platform.xchuang.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 视图工具
 */
public class ViewUtil {

    /**
     * 设置TabLayout指示条的左右边距
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout tabStrip;
        try {
            // If the field is absent or can't be accessed, the catch below returns and the tabs
            // stay unchanged.
            Field field = TabLayout.class.getDeclaredField("mTabStrip");
            field.setAccessible(true);
            tabStrip = (LinearLayout) field.get(tabs);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return;
        }
        int left = GlobalUtil.dip2px(tabs.getContext(), leftDip);
        int right = GlobalUtil.dip2px(tabs.getContext(), rightDip);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            // Padding is cleared so that only the margins set the gap around each tab.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives each tab an equal share of the strip before the margins
            // are taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
