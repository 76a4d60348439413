/*
 * Small helpers: start an activity by its class, convert dp to pixels with the context's density,
 * and test a string against an 11-digit mobile pattern.
 */
package com.android.platform.xchuang.util;

import android.content.Context;
import android.content.Intent;

import java.util.regex.Pattern;

/**
 * 常用工具
 */
public class GlobalUtil {

    /**
     * A leading 1, a second digit from 3 to 9, then nine more digits; the anchors reject longer
     * strings.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 是否为11位手机号
     */
    public static boolean isMobileNO(String mobile) {
        // Null returns false rather than throwing.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
