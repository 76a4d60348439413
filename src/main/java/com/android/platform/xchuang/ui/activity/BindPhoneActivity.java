/*
 * Binds a phone number to the current user after verifying it with an SMS code and a new password.
 * The get-code button validates the number and posts it to the code endpoint. Only after the
 * server accepts does the button disable itself and start a 60-second countdown that turns it back
 * on. The bind button checks the fields in a fixed order and posts all three values. On success it
 * stores the number through UserHelper, posts a bind-success event and closes. A CODE_203 failure
 * instead offers a popup that leads to PhoneLoginActivity, and the clause and agreement links open
 * server pages in WebViewActivity.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.ServerCode;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.BasePopWindow;
import com.android.platform.xchuang.view.TitleBar;
import com.google.gson.JsonObject;

/**
 * describe: 绑定手机号
 */
public class BindPhoneActivity extends SimpleBaseActivity {


    /**
     * Bound in initView; every click reads the field's text afresh, so requests always carry what
     * is typed at that moment.
     */
    public EditText edit_phone;

    public EditText edit_code;

    public EditText edit_password;

    public Button btn_get_code;

    public TextView text_clause_info;

    public TextView text_agreement;

    public Button btn_bind;
    public CheckBox checkbox_pwd_state;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initView() {
        // titleBar is not declared here; it is a field inherited from SimpleBaseActivity.
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        edit_phone = (EditText) findViewById(R.id.editText_phone);
        edit_code = (EditText) findViewById(R.id.editText_code);
        edit_password = (EditText) findViewById(R.id.editText_password);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        text_clause_info = (TextView) findViewById(R.id.text_clause_info);
        text_agreement = (TextView) findViewById(R.id.text_agreement);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        checkbox_pwd_state = (CheckBox) findViewById(R.id.checkbox_pwd_state);
        // Checked shows the password as plain text, unchecked masks it; either way the cursor is
        // put back at the end of the text after the transformation method is swapped.
        checkbox_pwd_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    edit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edit_password.setSelection(edit_password.getText().length());
                } else {
                    edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edit_password.setSelection(edit_password.getText().length());
                }
            }
        });
    }

    @Override
    protected void setListener() {
        // The base listeners are set up first, then this activity is registered for each tappable
        // view; the handling for those views is in onClickEvent.
        super.setListener();
        titleBar.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        text_clause_info.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        text_agreement.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.btn_get_code:
                // An empty field is rejected before the format check runs, and nothing is sent to
                // the server until both checks pass.
                if (TextUtils.isEmpty(edit_phone.getText().toString()) || !GlobalUtil.isMobileNO(edit_phone.getText().toString())) {
                    ToastUtil.show("请输入正确的手机号");
                    return;
                }
                getCode(edit_phone.getText().toString());
                break;
            case R.id.text_clause_info:
                WebViewActivity.launchActivity(context, ServerConfig.getServerUrl("/static/clause.html"), "中玩家服务条款");
                break;
            case R.id.text_agreement:
                WebViewActivity.launchActivity(context, ServerConfig.getServerUrl("/static/agreement.html"), "中玩家注册协议");
                break;
            case R.id.btn_bind:
                // The checks run in order and stop at the first failure: all emptiness checks come
                // before the phone format check and the password length check. For example, phone
                // "123" with an empty code shows the empty-code message, not the bad-number
                // message.
                if (TextUtils.isEmpty(edit_phone.getText().toString())) {
                    ToastUtil.show("请输入11位手机号");
                    return;
                } else if (TextUtils.isEmpty(edit_code.getText().toString())) {
                    ToastUtil.show("验证码不能为空");
                    return;
                } else if (TextUtils.isEmpty(edit_password.getText().toString())) {
                    ToastUtil.show("请输入密码");
                    return;
                } else if (!GlobalUtil.isMobileNO(edit_phone.getText().toString())) {
                    ToastUtil.show("请输入正确的手机号");
                    return;
                } else if (edit_password.getText().toString().length() < 6) {
                    ToastUtil.show("密码不能少于6位");
                    return;
                }
                toBind(edit_phone.getText().toString(), edit_password.getText().toString(), edit_code.getText().toString());
                break;
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        // Closes the screen after the base class has handled the left title-bar tap.
        finish();
    }

    /**
     * Runs 60000 ms in total and ticks every 1000 ms; the label shows whole seconds left by
     * integer division, so 45300 ms remaining shows 45.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_code.setText((millisUntilFinished / 1000) + "s后重发");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button so a new code can be requested.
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
                // The countdown starts only on server success, so a failed request leaves the
                // button enabled for an immediate retry.
                countDownTimer.start();
                btn_get_code.setEnabled(false);
                ToastUtil.show(msg);

            }
        });
    }

    /**
     * phone is final because the success callback captures it to store as the user's mobile.
     */
    public void toBind(final String phone, String password, String code) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("code", code);
        XchuangHttpClient.post("/user/bind", jsonObject, new TypeResultHttpHandler() {

            @Override
            public void onSuccess(int statusCode, String msg) {
                ToastUtil.show(msg);
                // The new number is recorded locally before the success event is posted and the
                // screen closes.
                UserHelper.setUserMobile(phone);
                EventBusHelper.bindMobileSuccess();
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // CODE_203 gets a popup instead of a toast; cancel only dismisses it, while
                // confirm dismisses it, opens PhoneLoginActivity and closes this screen. Any other
                // code shows the server's message.
                if (ServerCode.CODE_203 == errorCode) {
                    //已存在账号
                    final BasePopWindow popWindow = new BasePopWindow(BindPhoneActivity.this);
                    popWindow.setData(getResources().getString(R.string.tip_name), getResources().getString(R.string.phone_registered), "取消", "登录", new BasePopWindow.PopListener() {
                        @Override
                        public void onCancel() {
                            popWindow.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            popWindow.dismiss();
                            GlobalUtil.startActivity(BindPhoneActivity.this, PhoneLoginActivity.class);
                            finish();
                        }
                    });
                    // btn_bind serves only as the anchor that places the popup in this window; it
                    // is centred with zero offset.
                    popWindow.showAtLocation(btn_bind, Gravity.CENTER, 0, 0);
                } else {
                    ToastUtil.show(errorMsg);
                }
            }
        });
    }
}
