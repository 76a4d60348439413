/*
 * Stand-in for com.afollestad.appthemeengine.ATE (App Theme Engine, not served by the registries
 * here): stores the chosen primary colour and paints it on the views a layout marks with
 * android:tag. A tag containing "bg_primary_color" gets it as background colour,
 * "text_primary_color" as text colour (TextView) and "tint_primary_color" as colour filter
 * (ImageView). Nothing is painted while no colour is chosen.
 */
package com.afollestad.appthemeengine;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ATE {

    /**
     * key is ignored here, unlike ATE, which keeps a separate config for each key.
     */
    public static Config config(Context context, @Nullable String key) {
        return new Config(context);
    }

    public static void apply(View view, @Nullable String key) {
        int color = Config.getPrimaryColor();
        if (color != 0 && view != null) {
            paint(view, color);
        }
    }

    private static void paint(View view, int color) {
        if (view.getTag() instanceof String) {
            String tag = (String) view.getTag();
            if (tag.contains("bg_primary_color")) {
                view.setBackgroundColor(color);
            }
            if (tag.contains("text_primary_color") && view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
            if (tag.contains("tint_primary_color") && view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                paint(group.getChildAt(i), color);
            }
        }
    }
}
