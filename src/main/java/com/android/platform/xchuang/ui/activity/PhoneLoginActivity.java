/*
 * Runs the phone-and-password login screen. The login button checks the input, then posts mobile
 * and password as JSON to /login/login. On success it saves the returned user fields through
 * UserHelper and calls EventBusHelper.loginSuccess. onSuccess never calls finish; the screen
 * closes only when a login-success or registration-success MsgEvent reaches onEventMainThread. A
 * checkbox switches the password field between masked and plain text.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.platform.xchuang.Model.UserInfoModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.LogUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.TitleBar;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneLoginActivity extends SimpleBaseActivity {

	/**
	 * Log tag for the response and failure messages written in login.
	 */
	public final String TAG = "Login";
	public TitleBar titleBar;
	public EditText editText_phone;
	public EditText editText_password;
	public Button button_login;
	public TextView text_reset_pwd;
	public CheckBox checkBox;

	@Override
	protected void onActivityCreated(Bundle savedInstanceState) {
		setContentView(R.layout.phone_login_layout);
		// Without this registration onEventMainThread receives no events, and a successful login
		// would leave the screen open.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		editText_phone = (EditText) findViewById(R.id.editText_phone);
		editText_password = (EditText) findViewById(R.id.editText_password);
		button_login = (Button) findViewById(R.id.btn_login);
		text_reset_pwd = (TextView) findViewById(R.id.text_reset_pwd);
		checkBox = (CheckBox) findViewById(R.id.checkbox_pwd_state);
		// Checked shows the password as plain text; unchecked masks it again.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					editText_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Puts the cursor back at the end of the text after the display mode changes.
					editText_password.setSelection(editText_password.getText().length());
				} else {
					editText_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					editText_password.setSelection(editText_password.getText().length());
				}
			}
		});
	}

	@Override
	protected void setListener() {
		super.setListener();
		// These calls use fields assigned in initView, so those views must be bound first or this
		// throws NullPointerException.
		titleBar.setOnClickListener(this);
		button_login.setOnClickListener(this);
		text_reset_pwd.setOnClickListener(this);
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void onClickEvent(View view) {
		super.onClickEvent(view);
		// Each failed check shows one toast and returns, so only the first problem found is
		// reported.
		switch (view.getId()) {
			case R.id.btn_login:
				// Emptiness is tested before format, so an empty field gets the "enter 11 digits"
				// prompt and not the format error.
				if (TextUtils.isEmpty(editText_phone.getText().toString())) {
					ToastUtil.show("请输入11位手机号");
					return;
				}
				if (TextUtils.isEmpty(editText_password.getText().toString())) {
					ToastUtil.show("请输入密码");
					return;
				}
				if (!GlobalUtil.isMobileNO(editText_phone.getText().toString())) {
					ToastUtil.show("请输入正确的手机号");
					return;
				}
				if (editText_password.getText().toString().trim().length() < 6) {
					ToastUtil.show("输入正确的密码");
					return;
				}
				login(editText_phone.getText().toString(), editText_password.getText().toString());
				break;
			case R.id.text_reset_pwd:
				GlobalUtil.startActivity(this, FindPwdActivity.class);
				break;
		}
	}

	public void login(String phone, String password) {
		// Both callbacks dismiss this dialog, so it stays up only while the request is pending.
		DialogUtil.showLoadingMessage(context, "登录中,请稍后", true);
		JsonObject params = new JsonObject();
		params.addProperty("mobile", phone);
		params.addProperty("password", password);
		XchuangHttpClient.post("/login/login", params, new TypeModelHttpHandler<UserInfoModel>() {
			@Override
			public void onSuccess(UserInfoModel model) {
				DialogUtil.dismiss();
				ToastUtil.show("登录成功");
				LogUtil.i(TAG, model.toString());
				// Saves the returned user fields in the argument order setUserInfo expects.
				UserHelper.setUserInfo(model.user_id, model.nick_name, model.avatar, model.api_token, model.coins, model.birthday, model.pass, model.gender, model.isVip, model.commission, model.mobile);
				EventBusHelper.loginSuccess();
			}

			@Override
			public void onFailure(int errCode, String errorMsg) {
				// After a failure the screen stays open, showing the server's message so the user
				// can retry.
				LogUtil.i(TAG, "errCode" + errCode + "...errorMsg" + errorMsg);
				ToastUtil.show(errorMsg);
				DialogUtil.dismiss();
			}
		});

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MsgEvent event) {
		// Either event type closes this screen, including a registration completed elsewhere.
		if (event.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)) {
			finish();
		}
		if (event.getType().equals(MsgEvent.REG_SUCCESS_EVENT)) {
			finish();
		}
	}
}
