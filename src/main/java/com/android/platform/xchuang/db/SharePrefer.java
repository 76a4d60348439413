/*
 * Provides typed static reads and writes over one private SharedPreferences file, fetched through
 * the application instance on each call. Writes use apply, so the in-memory value changes at once
 * and reaches disk in the background. The package-visible prefs(name) lets other helpers in this
 * package open their own files the same way.
 */
package com.android.platform.xchuang.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.platform.xchuang.app.MyApp;

/**
 * 应用设置的SharedPreferences读写
 */
public class SharePrefer {

    private static final String NAME = "xchuang_prefer";

    /**
     * Package-private so UserHelper can reuse it for a separate file. It depends on
     * MyApp.getInstance() returning the application.
     */
    static SharedPreferences prefs(String name) {
        return MyApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs(NAME).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs(NAME).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs(NAME).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs(NAME).edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs(NAME).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs(NAME).edit().putString(key, value).apply();
    }
}
