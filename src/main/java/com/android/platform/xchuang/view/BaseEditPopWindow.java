/*
 * Shows a popup over a dimmed activity with an optional title, an editable text field and cancel
 * and confirm buttons, and can change the user's nickname itself. The constructor inflates the
 * layout, sets the window behaviour, dims the activity window and applies the theme; dismissing
 * the popup restores full opacity. Callers must then call setData to fill the texts and attach a
 * PopListener: confirm hands the trimmed field text to that listener. Pressing Enter in the field
 * instead sends the nickname to the server through changeInfo, which on success saves it locally,
 * broadcasts the change and closes the popup.
 */
package com.android.platform.xchuang.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

public class BaseEditPopWindow extends PopupWindow {

    /**
     * Root of the inflated layout; every child view is looked up from it, and it becomes the
     * popup's content view.
     */
    private View popWindow;
    /**
     * Activity whose window alpha is changed to dim and restore the screen behind the popup.
     */
    private Activity activity;

    private TextView text_title, text_cancel, text_confirm;
    private EditText text_tip;

    /**
     * The activity is dimmed as soon as the object is built, not when it is shown; only the
     * dismiss listener set in setAttribute brings it back to 1.
     */
    public BaseEditPopWindow(Activity context) {
        super(context);
        activity = context;
        // A null root with attachToRoot false returns the layout detached, so it can be handed to
        // setContentView.
        popWindow = LayoutInflater.from(activity).inflate(R.layout.pop_edit_input, null,
                false);
        setAttribute();
        backgroundAlpha(0.6f);
        initView();
        ATE.apply(popWindow, MyApp.getATEKey());

    }

    public void setAttribute() {
        this.setContentView(popWindow);// 设置弹出窗口的布局界面
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的宽度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高度
        this.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow会消失。这里必须要求设置了背景才能生效。
        this.setBackgroundDrawable(new BitmapDrawable());
        // Runs on every way of closing, whether outside touch, dismiss() after a successful save,
        // or a caller's own dismiss.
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
        // The alpha affects the whole activity window, for example 0.6 to dim and 1 to restore;
        // the edited params only take effect once written back with setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);

    }

    public void initView() {
        text_title = (TextView) popWindow.findViewById(R.id.text_pop_title);
        text_tip = (EditText) popWindow.findViewById(R.id.text_pop_tip);
        text_cancel = (TextView) popWindow.findViewById(R.id.text_cancle);
        text_confirm = (TextView) popWindow.findViewById(R.id.text_confirm);
        // Only ACTION_DOWN of Enter submits, so one press sends one request. Blank or
        // whitespace-only input is ignored, and returning false lets the EditText still handle the
        // key.
        text_tip.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(text_tip.getText().toString().trim())) {
                        changeInfo(text_tip.getText().toString().trim());
                    }
                }
                return false;
            }
        });
    }

    /**
     * A null or empty title hides the title view. Empty tips leave the field's existing text and
     * visibility unchanged. popListener must be non-null, because both buttons call it.
     */
    public void setData(String title, String tips, String cancel, String confirm, final PopListener popListener) {
        if (TextUtils.isEmpty(title)) {
            text_title.setVisibility(View.GONE);
        } else {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(title);
        }

        if (!TextUtils.isEmpty(tips)) {
            text_tip.setVisibility(View.VISIBLE);
            text_tip.setText(tips);
            // Puts the cursor after the prefilled text; for example, "Tom" places it at index 3.
            text_tip.setSelection(tips.length());
        }
        text_cancel.setText(cancel);
        text_confirm.setText(confirm);
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed and may be empty; the listener receives "" when nothing was
                // typed.
                String tip = text_tip.getText().toString().trim();
                popListener.onConfirm(tip);
            }
        });
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popListener.onCancel();
            }
        });
    }

    /**
     * Names longer than 7 chars are rejected with a toast before any request is made; for example,
     * "abcdefgh" has length 8 and is refused. length() counts UTF-16 units.
     */
    private void changeInfo(final String nick_name) {
        if (nick_name.length() > 7) {
            ToastUtil.show("昵称最多只能输入7个字");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(nick_name)) {
            jsonObject.addProperty("nick_name", nick_name);
        }
        // On failure the server's message is toasted and the popup stays open. On success the name
        // is saved, the change event is sent, the message is toasted and the popup is dismissed,
        // in that order.
        XchuangHttpClient.post("/user/change_info", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, String msg) {
                UserHelper.setUserName(nick_name); // 保存用户昵称
                EventBusHelper.sendChangeName();
                ToastUtil.show(msg);
                dismiss();
            }
        });
    }

    /**
     * Callback for the two buttons; onConfirm receives the trimmed field text.
     */
    public interface PopListener {
        void onConfirm(String nick_name);

        void onCancel();
    }

}
