/*
 * First step of a withdrawal: collects an account number, an account name and an amount, then
 * checks with the server before moving to confirmation. The amount watcher enables the submit
 * button and colours it only for an amount in range. A press checks the two account fields, asks
 * /can_draw whether a withdrawal is allowed, and on success passes the values to
 * CashConfirmActivity. The activity registers on EventBus when created and closes when a MsgEvent
 * of type WITH_DRAW_SUCCESS arrives.
 */
package com.android.platform.xchuang.ui.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe:提现界面
 */
public class CashActivity extends SimpleBaseActivity {

    private EditText ed_alipay_num;
    private EditText ed_alipay_name;
    private EditText et_cash_num;
    private TextView tv_commission;
    private Button btn_cash;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash);
        // Registered at creation so that the screen is still subscribed while the confirmation
        // screen runs on top of it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        ed_alipay_num = (EditText) findViewById(R.id.ed_alipay_num);
        ed_alipay_name = (EditText) findViewById(R.id.ed_alipay_name);
        et_cash_num = (EditText) findViewById(R.id.et_cash_num);
        tv_commission = (TextView) findViewById(R.id.tv_commission);
        btn_cash = (Button) findViewById(R.id.btn_cash);
        //监听金额
        et_cash_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Withdrawal is allowed only for amounts strictly above 100 and strictly below the
                // current commission. For example, with commission 150, 100 is rejected, 120 is
                // accepted and 150 is rejected. Empty input and a lone "." (the only text the
                // decimal field takes that Float cannot parse) are rejected before parsing.
                if (!TextUtils.isEmpty(editable.toString()) && !".".equals(editable.toString()) && Float.valueOf(editable.toString()) > 100 && Float.valueOf(editable.toString()) < UserHelper.getCommission()) {
                    btn_cash.setEnabled(true);
                    // The button's background must be a GradientDrawable for this cast; it takes
                    // the theme's primary colour, or global_color when the primary colour is 0.
                    GradientDrawable myGrad = (GradientDrawable) btn_cash.getBackground();
                    myGrad.setColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                } else {
                    btn_cash.setEnabled(false);
                    GradientDrawable myGrad = (GradientDrawable) btn_cash.getBackground();
                    // Out-of-range or unparseable input disables the button and greys it with
                    // third_content_color.
                    myGrad.setColor(context.getResources().getColor(R.color.third_content_color));
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Shown once here; the watcher reads UserHelper.getCommission() again on every edit, so
        // the limit it applies may differ from this label if the stored value changes.
        tv_commission.setText(("佣金：") + UserHelper.getCommission() + "元");
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn_cash.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_cash:
                // Only the two account fields are checked here. The amount is not re-validated and
                // is parsed in canCash, which relies on the watcher having enabled the button.
                if (TextUtils.isEmpty(ed_alipay_num.getText().toString())) {
                    ToastUtil.show("支付宝账号为空");
                } else if (TextUtils.isEmpty(ed_alipay_name.getText().toString())) {
                    ToastUtil.show("支付宝账号姓名为空");
                } else {
                    canCash();
                }
                break;
        }
    }

    private void canCash() {
        final String num = ed_alipay_num.getText().toString();
        final String name = ed_alipay_name.getText().toString();
        // Parsed before the request, so the amount handed on is the one in the field when the
        // button was pressed.
        final float cash_money = Float.valueOf(et_cash_num.getText().toString());
        // Sends no body; only a success response opens the confirmation screen, and a failure
        // shows the server's message.
        XchuangHttpClient.post("/can_draw", null, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                // The fields as checked when the button was pressed are passed on, not their text now.
                CashConfirmActivity.launchActivity(context, num, name, cash_money);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        if (event.getType().equals(MsgEvent.WITH_DRAW_SUCCESS)) {
            finish();
        }
    }

}
