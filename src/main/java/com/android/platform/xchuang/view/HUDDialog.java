/*
 * A loading dialog built from a fixed layout with a custom style. Callers get it through
 * createDialog, then may set a message and a spinning image.
 */
package com.android.platform.xchuang.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.platform.xchuang.R;

/**
 * 加载中对话框：转动的图标和一行提示
 */
public class HUDDialog extends Dialog {

    private HUDDialog(Context context) {
        super(context, R.style.custom_dialog);
        // The content is set in the constructor, so the setters' findViewById calls find the
        // layout's views straight away.
        setContentView(R.layout.dialog_hud);
    }

    public static HUDDialog createDialog(Context context) {
        return new HUDDialog(context);
    }

    public void setMessage(String message) {
        TextView tv_message = (TextView) findViewById(R.id.tv_hud_message);
        tv_message.setText(message);
        // Null or empty text hides the message view, so no blank line is left.
        tv_message.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setImage(Context context, int resId) {
        ImageView iv_image = (ImageView) findViewById(R.id.iv_hud_image);
        iv_image.setImageResource(resId);
        // Each call restarts the animation, which is loaded with the context passed in.
        iv_image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.progressbar));
    }
}
