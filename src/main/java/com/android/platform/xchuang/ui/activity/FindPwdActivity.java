/*
 * Resets a password by mobile number and verification code. Asking for a code checks the phone
 * number, posts to /common/send_validate_code, and starts a 60-second countdown on the code
 * button. Pressing finish checks the fields in a fixed order and posts phone, password and code to
 * /login/reset_password. The page closes when the reset succeeds. A checkbox switches the password
 * field between hidden and plain text.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.TitleBar;
import com.google.gson.JsonObject;

/**
 * 找回密码页面
 */

public class FindPwdActivity extends SimpleBaseActivity {
    public TitleBar titleBar;
    public EditText edit_phone;//手机号
    public EditText edit_password;//密码
    public EditText edit_code;//验证码
    public CheckBox checkBox;
    public Button btn_get_code;//获取验证码按钮
    public Button btn_finish;//完成按钮
    /**
     * Runs for 60 s and ticks every second; at 59 500 ms left, the integer division shows
     * "59s后重发". onFinish restores the label and enables the button again.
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

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_pwd);

    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        edit_phone = (EditText) findViewById(R.id.editText_phone);
        edit_password = (EditText) findViewById(R.id.editText_password);
        edit_code = (EditText) findViewById(R.id.editText_code);
        checkBox = (CheckBox) findViewById(R.id.checkbox_pwd_state);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Both branches move the cursor back to the end of the text after switching the
                // transformation.
                if (checked) {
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
    protected void initData() {
    }

    @Override
    protected void setListener() {
        titleBar.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
    }


    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                // The countdown starts and the button is disabled as soon as the request is sent.
                // If the server then fails, the button still stays locked until the 60 s run out.
                if (!(TextUtils.isEmpty(edit_phone.getText().toString()))&&GlobalUtil.isMobileNO(edit_phone.getText().toString())) {
                    getCode(edit_phone.getText().toString());
                    countDownTimer.start();
                    btn_get_code.setEnabled(false);
                } else {
                    ToastUtil.show("请输入正确的手机号");
                }

                break;
            case R.id.btn_finish:
                // The checks run in order and only the first failure shows a toast. For phone
                // "123" with an empty code, the empty-code message wins, because every emptiness
                // check comes before the format check.
                if (TextUtils.isEmpty(edit_phone.getText().toString())){
                    ToastUtil.show("请输入11位手机号");
                }else if (TextUtils.isEmpty(edit_code.getText().toString())) {
                    ToastUtil.show("验证码不能为空");

                } else if (TextUtils.isEmpty(edit_password.getText().toString())) {
                    ToastUtil.show("请输入密码");

                }else  if (!(GlobalUtil.isMobileNO(edit_phone.getText().toString()))){
                    ToastUtil.show("请输入正确的手机号");
                } else if (edit_password.getText().toString().length() < 6) {
                    ToastUtil.show("密码不能少于6位");
                } else {

                    // Arguments go in phone, password, code order to match toResetPwd.
                    toResetPwd(edit_phone.getText().toString(), edit_password.getText().toString(),
                            edit_code.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    public void getCode(String phone) {
        JsonObject param = new JsonObject();
        param.addProperty("mobile", phone);
        // Both outcomes show the message that comes back from the request.
        XchuangHttpClient.post("/common/send_validate_code", param, new TypeResultHttpHandler() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, String msg) {
                ToastUtil.show(msg);
            }
        });

    }

    /**
     * 找回密码接口
     *
     * @param phone    手机号
     * @param password 密码
     * @param code     验证码
     */
    public void toResetPwd(String phone, String password, String code) {
        JsonObject param = new JsonObject();
        param.addProperty("mobile", phone);
        param.addProperty("password", password);
        param.addProperty("code", code);
        XchuangHttpClient.post("/login/reset_password", param, new TypeResultHttpHandler() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, String msg) {
                ToastUtil.show(msg);
                // The page closes only on success; after a failure the fields stay filled.
                finish();
            }
        });
    }

}
