/*
 * Collects a text complaint about an item, identified by the type and id passed in the launch
 * intent, and posts it to /complain/store. Non-blank text is required before sending.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

/**
 *  举报界面
 */
public class ReportActivity extends SimpleBaseActivity {

    private EditText et_content;
    private TextView tv_report;
    private int complaint_type;
    private int complaint_id;

    /**
     * Puts both extras that onActivityCreated reads back. Callers should start this screen through
     * here.
     */
    public static void launchActivity(Context context,int complaint_type,int complaint_id){
        Intent intent = new Intent(context,ReportActivity.class);
        intent.putExtra("complaint_type",complaint_type);
        intent.putExtra("complaint_id",complaint_id);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // complaint_type defaults to 1 when absent. complaint_id defaults to the field's own
        // value, which is still 0 at this point.
        complaint_type = getIntent().getIntExtra("complaint_type",1);
        complaint_id = getIntent().getIntExtra("complaint_id",complaint_id);
        setContentView(R.layout.activity_report);
    }

    @Override
    protected void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        tv_report = (TextView) findViewById(R.id.tv_report);

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contentStr = et_content.getText().toString().trim();
                // The text is trimmed, so whitespace-only input counts as empty and sends nothing.
                if(!TextUtils.isEmpty(contentStr)){
                    getDetailReportData(complaint_id,complaint_type,contentStr);
                }else{
                    ToastUtil.show("举报内容为空!");
                }

            }
        });
    }

    /**
     * The screen closes only on success; on failure the server message is shown and the text is
     * kept so the user can retry.
     */
    private void getDetailReportData(int complaint_id,int complaint_type,String content) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("complaint_id",complaint_id);
        jsonObject.addProperty("complaint_type",complaint_type);
        jsonObject.addProperty("content",content);
        // Arguments arrive in the order (id, type, content) and are posted under the matching
        // field names.
        XchuangHttpClient.post("/complain/store", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                // The success toast shows the message returned by the server.
                ToastUtil.show(msg);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }
}
