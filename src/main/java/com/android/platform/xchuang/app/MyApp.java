/*
 * Application subclass that publishes itself through a static instance in onCreate and hands out
 * one SQLHelper. getInstance and getATEKey read that instance, and Constant reads it too, so all
 * of them must run after onCreate or they meet null.
 */
package com.android.platform.xchuang.app;

import android.app.Application;
import android.preference.PreferenceManager;

import com.android.platform.xchuang.db.SQLHelper;

/**
 * 应用入口
 */
public class MyApp extends Application {

    private static MyApp instance;

    private SQLHelper sqlHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * 主题引擎的配置键，与BasePopWindow的取法一致
     */
    public static String getATEKey() {
        return PreferenceManager.getDefaultSharedPreferences(instance).getBoolean("dark_theme", false) ? "dark_theme" : "light_theme";
    }

    public SQLHelper getSQLHelper() {
        // Created on the first call and reused afterwards.
        if (sqlHelper == null) {
            sqlHelper = new SQLHelper(this);
        }
        return sqlHelper;
    }
}
