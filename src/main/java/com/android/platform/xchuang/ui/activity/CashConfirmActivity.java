/*
 * Second step of a withdrawal: takes the account number, name and amount from intent extras, then
 * verifies a phone number with an SMS code and submits the application. The get-code button
 * follows the same flow as the bind screen: validate, post, then a 60-second countdown once the
 * server accepts. The submit button is enabled only while the code field has text. A successful
 * /withdraw/apply swaps the form panel for the finished panel and posts a withdrawal-success
 * event; the finish button then closes the screen. The countdown is cancelled in onDestroy.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

/**
 * describe:提现确认界面
 */
public class CashConfirmActivity extends SimpleBaseActivity {

    private EditText ed_mobile_num;
    private EditText ed_code_num;
    private Button btn_get_code;
    private Button btn_to_cash;
    private Button btn_cash_finish;
    private LinearLayout linear_cash_ready;
    private LinearLayout linear_cash_finish;

    /**
     * Filled from the intent in onActivityCreated and sent unchanged as account, name and amount.
     */
    private String num;
    private String name;
    private float cash_money;

    /**
     * The extra keys "num", "name" and "cash_money" must match the ones read in onActivityCreated,
     * or the values arrive as null and 0.
     */
    public static void launchActivity(Context context, String num, String name, float cash_money) {
        Intent intent = new Intent(context, CashConfirmActivity.class);
        intent.putExtra("num", num);
        intent.putExtra("name", name);
        intent.putExtra("cash_money", cash_money);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash_confirm);
        num = getIntent().getStringExtra("num");
        name = getIntent().getStringExtra("name");
        // A missing amount extra reads as 0.
        cash_money = getIntent().getFloatExtra("cash_money", 0);
    }

    @Override
    protected void initView() {
        ed_mobile_num = (EditText) findViewById(R.id.ed_mobile_num);
        ed_code_num = (EditText) findViewById(R.id.ed_code_num);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_cash_finish = (Button) findViewById(R.id.btn_cash_finish);
        btn_to_cash = (Button) findViewById(R.id.btn_to_cash);
        linear_cash_ready = (LinearLayout) findViewById(R.id.linear_cash_ready);
        linear_cash_finish = (LinearLayout) findViewById(R.id.linear_cash_finish);

        ed_code_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty code enables and colours the submit button, with no length check;
                // clearing the field greys and disables it again.
                if (!TextUtils.isEmpty(editable.toString())) {
                    btn_to_cash.setEnabled(true);
                    GradientDrawable myGrad = (GradientDrawable) btn_to_cash.getBackground();
                    // Uses the theme's primary colour, or global_color when the primary colour is
                    // 0; the background must be a GradientDrawable for the cast.
                    myGrad.setColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                } else {
                    GradientDrawable myGrad = (GradientDrawable) btn_to_cash.getBackground();
                    myGrad.setColor(context.getResources().getColor(R.color.third_content_color));
                    btn_to_cash.setEnabled(false);
                }
            }
        });

    }

    @Override
    protected void setListener() {
        super.setListener();
        btn_get_code.setOnClickListener(this);
        btn_cash_finish.setOnClickListener(this);
        btn_to_cash.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_get_code:
                // An empty or badly formatted number stops here with a toast, and no request is
                // sent.
                if (TextUtils.isEmpty(ed_mobile_num.getText().toString()) || !GlobalUtil.isMobileNO(ed_mobile_num.getText().toString())) {
                    ToastUtil.show("请输入正确的手机号");
                    return;
                }
                getCode(ed_mobile_num.getText().toString());
                break;
            case R.id.btn_to_cash:
                // Only the code field is required before submitting; the phone field's text goes
                // into the request as it stands.
                if (TextUtils.isEmpty(ed_code_num.getText().toString())) {
                    ToastUtil.show("验证码不能为空");
                    return;
                }
                toCash();
                break;
            case R.id.btn_cash_finish:
                finish();
                break;

        }
    }

    /**
     * Combines the current phone and code text with the account, name and amount carried over from
     * CashActivity; the amount is added as a numeric property.
     */
    private void toCash() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", ed_mobile_num.getText().toString());
        jsonObject.addProperty("code", ed_code_num.getText().toString());
        jsonObject.addProperty("account", num);
        jsonObject.addProperty("name", name);
        jsonObject.addProperty("amount", cash_money);
        XchuangHttpClient.post("/withdraw/apply", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                // Success hides the form and shows the finished panel instead of closing the
                // screen; the user leaves through btn_cash_finish.
                linear_cash_ready.setVisibility(View.GONE);
                linear_cash_finish.setVisibility(View.VISIBLE);
                EventBusHelper.withDrawSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Ticks every 1000 ms for 60000 ms and shows whole seconds left, so 30900 ms remaining shows
     * 30.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_code.setText((millisUntilFinished / 1000) + "s后重发");
        }

        @Override
        public void onFinish() {
            btn_get_code.setText("发送验证码");
            btn_get_code.setEnabled(true);
        }
    };

    public void getCode(String phone) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        XchuangHttpClient.post("/common/send_validate_code", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, String msg) {
                // Started only after the server confirms the code was sent, so a failure leaves
                // the button usable.
                countDownTimer.start();
                btn_get_code.setEnabled(false);
                ToastUtil.show(msg);

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy() so that no later tick or finish callback updates the
        // button of a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
