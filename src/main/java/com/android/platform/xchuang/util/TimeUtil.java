/*
 * Formats a count of seconds as countdown text.
 */
package com.android.platform.xchuang.util;

import java.util.Locale;

/**
 * 时间格式
 */
public class TimeUtil {

    /**
     * 倒计时文字：秒数转为 时:分:秒，不足一小时为 分:秒
     */
    public static String change(int seconds) {
        int hour = seconds / 3600;
        // For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, so 01:02:05; 125 gives
        // 02:05.
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
