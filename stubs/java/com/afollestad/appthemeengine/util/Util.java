/*
 * Stand-in for com.afollestad.appthemeengine.util.Util (App Theme Engine, not served by the
 * registries here): the colour and background helpers the app calls.
 */
package com.afollestad.appthemeengine.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.View;

public final class Util {

    /**
     * The colour with its brightness multiplied by by, e.g. 0.9f for a little darker.
     */
    @ColorInt
    public static int shiftColor(@ColorInt int color, float by) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(hsv[2] * by, 1f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * The colour with its alpha multiplied by factor.
     */
    @ColorInt
    public static int adjustAlpha(@ColorInt int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
