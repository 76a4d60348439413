/*
 * A TextSwitcher that builds its own two TextViews and, once next has been called, animates later
 * text changes as a vertical slide.
 */
package com.android.platform.xchuang.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.platform.xchuang.R;

/**
 * 竖直滚动的单行文字：调用next()后，下一次setText的文字从下方滚入，旧文字向上滚出
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView for each child the switcher alternates between, so both get
        // the same style.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        // Long text is cut to a single line that ends in an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.main_content_color));
        return textView;
    }

    public void next() {
        // New text starts one view height below and slides into place while the old text moves one
        // height up. The animations stay set, so one call covers every later setText.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        // RELATIVE_TO_SELF makes the Y values fractions of the view's own height, so 1 means a
        // full height.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // Both slides last 500 ms.
        animation.setDuration(500);
        return animation;
    }
}
