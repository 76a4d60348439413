/*
 * Stand-in for com.afollestad.appthemeengine.Config (App Theme Engine, not served by the registries
 * here): the theme's primary colour, kept in SharedPreferences. One colour serves every ATE key.
 */
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.ColorInt;

public class Config {

    private static final String PREFS = "ate_config";
    private static final String KEY_PRIMARY_COLOR = "primary_color";

    private Context context;
    private int primaryColor;

    Config(Context context) {
        this.context = context.getApplicationContext();
    }

    public Config primaryColor(@ColorInt int color) {
        primaryColor = color;
        return this;
    }

    public void commit() {
        prefs(context).edit().putInt(KEY_PRIMARY_COLOR, primaryColor).apply();
    }

    /**
     * The stored primary colour, or 0 when none has been chosen.
     */
    public static int getPrimaryColor() {
        Context app = application();
        return app == null ? 0 : prefs(app).getInt(KEY_PRIMARY_COLOR, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // the running Application, since the callers pass no Context
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
