/*
 * Shows a confirm-or-cancel popup over a dimmed activity, with an optional title, an optional
 * message and two buttons. The constructor inflates the layout, sets the window behaviour, finds
 * the views, dims the activity window to 0.6 alpha and themes the content using a key read from
 * shared preferences. setData fills the texts and routes both buttons to a PopListener; dismissing
 * the popup restores the window alpha to 1.
 */
package com.android.platform.xchuang.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;

public class BasePopWindow extends PopupWindow {

    private View popWindow;
    private Activity activity;

    /**
     * Filled by initView from the inflated layout; setData relies on them being non-null.
     */
    private TextView text_title, text_tip, text_cancel, text_confirm;

    public BasePopWindow(Activity context) {
        super(context);
        activity = context;
        popWindow = LayoutInflater.from(activity).inflate(R.layout.pop_login_tip, null,
                false);
        // setAttribute runs before initView, so the dismiss listener is in place before any view
        // is wired.
        setAttribute();
        initView();
        backgroundAlpha(0.6f);
        ATE.apply(popWindow, getATEKey());
    }
    /**
     * Reads the boolean "dark_theme" from the app's default shared preferences: true gives
     * "dark_theme", and false or a missing key gives "light_theme". It always returns one of these
     * two strings.
     */
    @Nullable
    protected final String getATEKey() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getBoolean("dark_theme", false) ? "dark_theme" : "light_theme";
    }

    public void setAttribute() {
        this.setContentView(popWindow);// 设置弹出窗口的布局界面
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的宽度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高度
        // Outside touches close the popup, which fires the dismiss listener and undims the
        // activity.
        this.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow会消失。这里必须要求设置了背景才能生效。
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置背景灰色
     *
     * @param bgAlpha 1表示不透明
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);

    }

    public void initView() {
        text_title = (TextView) popWindow.findViewById(R.id.text_pop_title);
        text_tip = (TextView) popWindow.findViewById(R.id.text_pop_tip);
        text_cancel = (TextView) popWindow.findViewById(R.id.text_cancle);
        text_confirm = (TextView) popWindow.findViewById(R.id.text_confirm);
    }

    /**
     * Empty title and empty message are each hidden independently, so a call with only button
     * texts shows just the two buttons.
     */
    public void setData(String title, String tips, String cancel, String confirm, final PopListener popListener) {
        if (TextUtils.isEmpty(title)) {
            text_title.setVisibility(View.GONE);
        } else {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(title);
        }

        if (TextUtils.isEmpty(tips)) {
            text_tip.setVisibility(View.GONE);
        } else {
            text_tip.setVisibility(View.VISIBLE);
            text_tip.setText(tips);
        }
        text_cancel.setText(cancel);
        text_confirm.setText(confirm);
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons do not dismiss the popup themselves; the listener must call dismiss
                // if the popup should close.
                popListener.onConfirm();
            }
        });
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popListener.onCancel();
            }
        });
    }

    public interface PopListener {
        void onConfirm();

        void onCancel();
    }

}
