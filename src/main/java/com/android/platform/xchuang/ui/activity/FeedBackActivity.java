/*
 * Sends the user's feedback text to /mine/feedback. Empty or whitespace-only text is refused with
 * a toast before any request is made. The page closes only after the server accepts the feedback.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

/**
 * 意见反馈页面
 */

public class FeedBackActivity extends SimpleBaseActivity {
    public EditText edit_feedback;//反馈内容
    public Button btn_feedback;//提交反馈


    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initView() {
        edit_feedback = (EditText) findViewById(R.id.editText_feedback);

        btn_feedback = (Button) findViewById(R.id.btn_feedback);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The activity itself is the listener for the submit button.
        btn_feedback.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_feedback:
                // Trimming means whitespace-only input counts as empty and is refused in
                // feedBackData.
                String content = edit_feedback.getText().toString().trim();
                //反馈数据
                feedBackData(content);
        }
    }

    /**
     * 反馈接口请求
     *
     * @param content 反馈内容
     */
    private void feedBackData(final String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入内容!");
        } else {
            JsonObject param = new JsonObject();
            param.addProperty("content", content);
            XchuangHttpClient.post("/mine/feedback", param, new TypeResultHttpHandler() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ToastUtil.show("提交失败,请重试!");
                }

                @Override
                public void onSuccess(int statusCode, String msg) {
                    ToastUtil.show("已提交!");
                    // The page closes only on success, so after a failure the typed text stays on
                    // screen for a retry.
                    finish();

                }
            });
        }
    }


}
