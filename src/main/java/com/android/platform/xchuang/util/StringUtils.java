/*
 * String helpers: a digits-only test, two-decimal formatting, and splitting a URL's query into a
 * name-to-value map.
 */
package com.android.platform.xchuang.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isNumeric(String str) {
        // The regex needs one or more digits 0 to 9, so an empty string, a sign or a decimal point
        // all fail.
        return str != null && str.matches("\\d+");
    }

    /**
     * 保留两位小数
     */
    public static String floatToSecod(float value) {
        // Locale.US keeps a dot as the decimal separator; 3.456f becomes 3.46.
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * 地址查询串中的参数
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            // For a name repeated in the query, getQueryParameter returns its first value, so
            // later values are dropped.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
