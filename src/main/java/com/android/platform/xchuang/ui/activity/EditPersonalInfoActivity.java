/*
 * Lets the user edit their profile introduction. The current text arrives as the "info" extra, a
 * counter shows the length out of 60 as they type, and the right title button posts the text to
 * /user/change_info. On success the new text is broadcast over EventBus and the screen closes.
 * Leaving with non-empty text first asks for confirmation.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.BasePopWindow;
import com.google.gson.JsonObject;

public class EditPersonalInfoActivity extends SimpleBaseActivity {
    private EditText mContentEt;
    private TextView text_edit_num;
    private String info;

    /**
     * Carries the starting text as the "info" extra. A null value leaves the field empty.
     */
    public static void launchActivity(Context context, String info) {
        Intent intent = new Intent(context, EditPersonalInfoActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        info = getIntent().getStringExtra("info");
        setContentView(R.layout.activity_edit_person_info);
    }

    @Override
    protected void initView() {
        mContentEt = findViewById(R.id.et_moment_add_content);
        text_edit_num = findViewById(R.id.text_edit_num);
        mContentEt.setText(info);
        // Puts the cursor after the existing text so typing appends to it.
        mContentEt.setSelection(mContentEt.getText().length());
        // The first label reads "n/60", and after the first edit it becomes "已输入n/60". The counter
        // only displays the length; this code applies no length limit.
        text_edit_num.setText(mContentEt.getText().toString().length() + "/60");
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                text_edit_num.setText("已输入" + length + "/60");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onRightClick() {
        // Empty text is refused with a toast and nothing is sent. Text made only of spaces counts
        // as non-empty and is posted.
        if (TextUtils.isEmpty(mContentEt.getText().toString())) {
            ToastUtil.show("未填写内容");
        } else {
            toEditPersonalInfo();
        }
    }

    @Override
    protected void onLeftClick() {
        // With an empty field there is nothing to lose, so the screen closes at once. Otherwise a
        // popup asks, and only its confirm button finishes the screen.
        if (TextUtils.isEmpty(mContentEt.getText().toString())) {
            finish();
        } else {
            BasePopWindow basePopWindow = new BasePopWindow(this);
            basePopWindow.setData("提示", "退出此次编辑吗？", "取消", "退出", new BasePopWindow.PopListener() {
                @Override
                public void onCancel() {
                    basePopWindow.dismiss();
                }

                @Override
                public void onConfirm() {
                    basePopWindow.dismiss();
                    finish();
                }
            });
            basePopWindow.showAtLocation(mContentEt, Gravity.CENTER, 0, 0);
        }
    }

    private void toEditPersonalInfo() {
        // Captured once as final so the callback broadcasts exactly the value that was posted.
        final String introduction = mContentEt.getText().toString();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("introduction", introduction);
        XchuangHttpClient.post("/user/change_info", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                ToastUtil.show(msg);
                // The new text is broadcast only after the server accepts it, as it was sent, so
                // edits made during the request are not included.
                EventBusHelper.sendChangeInfo(introduction);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the screen stays open with the text intact, so the user can try
                // again.
                ToastUtil.show(errorMsg);
            }
        });
    }

}
