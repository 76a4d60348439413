/*
 * Converts dp to pixels using the system display density, and reads a context's screen width in
 * pixels.
 */
package com.android.platform.xchuang.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    public static int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; 3 dp at density 1.5 gives
        // 4.5 + 0.5, so 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
