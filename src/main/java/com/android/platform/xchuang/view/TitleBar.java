/*
 * A title bar built in code: a left text, a centred title, and on the right either a text or an
 * icon sharing one slot. Layout attributes fill these in the constructor, and both right views
 * send taps to the same listener callback. Showing one right view through its setter hides the
 * other.
 */
package com.android.platform.xchuang.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.util.GlobalUtil;

/**
 * 页面标题栏：左边返回，中间标题，右边图标或文字；布局属性title、rightText、rightIcon、showLeft
 */
public class TitleBar extends RelativeLayout {

    /**
     * Callbacks for a tap on the left text and on either right view.
     */
    public interface OnTitleClickListener {
        void onTitleLeftClick();

        void onTitleRightClick();
    }

    private final TextView tvLeft;
    private final TextView tvTitle;
    private final TextView tvRight;
    private final ImageView ivRight;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnTitleClickListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.global_color));
        // A tag already set in the layout is kept; only a missing tag gets this string.
        if (getTag() == null) {
            setTag("bg_primary_color");
        }
        // 12 dp of padding widens the side texts' touch areas and insets the icon on all sides.
        int padding = GlobalUtil.dip2px(context, 12);
        tvLeft = text(context, "返回", 15);
        tvLeft.setPadding(padding, 0, padding, 0);
        tvTitle = text(context, null, 18);
        tvRight = text(context, null, 15);
        tvRight.setPadding(padding, 0, padding, 0);
        ivRight = new ImageView(context);
        ivRight.setPadding(padding, padding, padding, padding);
        ivRight.setVisibility(GONE);
        addView(tvLeft, params(ALIGN_PARENT_LEFT));
        addView(tvTitle, params(CENTER_IN_PARENT));
        // One params object for both right views puts them in the same spot, so visibility decides
        // which one shows.
        LayoutParams right = params(ALIGN_PARENT_RIGHT);
        addView(tvRight, right);
        addView(ivRight, right);

        // Attributes are read only after the views exist, because the setters below use them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        tvTitle.setText(a.getString(R.styleable.TitleBar_title));
        // showLeft defaults to true, so the back text shows unless the layout turns it off.
        tvLeft.setVisibility(a.getBoolean(R.styleable.TitleBar_showLeft, true) ? VISIBLE : GONE);
        // A missing rightText gives null, which hides the right text.
        setRightText(a.getString(R.styleable.TitleBar_rightText));
        int rightIcon = a.getResourceId(R.styleable.TitleBar_rightIcon, 0);
        // Zero means no icon attribute. An icon is applied after the text, so it wins when both
        // are set.
        if (rightIcon != 0) {
            setRightIcon(rightIcon);
        }
        // A TypedArray must be recycled once its values are read.
        a.recycle();

        // The listener is read at click time, so one set later still gets the taps.
        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleLeftClick();
                }
            }
        });
        OnClickListener rightClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleRightClick();
                }
            }
        };
        tvRight.setOnClickListener(rightClick);
        ivRight.setOnClickListener(rightClick);
    }

    private static TextView text(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Each call makes fresh params with wrap-content width, full height and one RelativeLayout
     * rule.
     */
    private static LayoutParams params(int rule) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        return params;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Showing the icon hides the right text.
     */
    public void setRightIcon(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
        // Null hides the text; an empty string still shows it and hides the icon.
        tvRight.setVisibility(text == null ? GONE : VISIBLE);
        if (text != null) {
            ivRight.setVisibility(GONE);
        }
    }
}
