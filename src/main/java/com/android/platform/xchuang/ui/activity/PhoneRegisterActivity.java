/*
 * Runs the phone registration screen. One button requests an SMS code from
 * /common/send_validate_code; the register button checks phone, code and password, then posts them
 * to /login/register. Once the server confirms the code was sent, the send button is disabled
 * until the 60 s countDownTimer ends, and onDestroy cancels the timer. On success the user data is
 * saved and EventBusHelper.sendRegSuccess is called; the screen closes only when a login-success
 * or registration-success MsgEvent arrives. Error code 203 opens a popup that leads to the login
 * screen. Three image buttons start third-party login through UmengUtils, and activity results are
 * passed on to UMShareAPI.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.platform.xchuang.Model.UserInfoModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.ServerCode;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.util.UmengUtils;
import com.android.platform.xchuang.view.BasePopWindow;
import com.android.platform.xchuang.view.TitleBar;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneRegisterActivity extends SimpleBaseActivity {

	public TitleBar titleBar;
	public EditText edit_phone, edit_code, edit_password;
	public Button btn_get_code, btn_register;
	public TextView text_clause_info, text_agreement, text_login_by_other;
	public CheckBox checkbox_pwd_state;
	public ImageView image_weixin, image_weibo, image_qq;
	/**
	 * 60 s countdown with 1 s ticks. The division truncates, so the first tick shows about 59 s and
	 * the label counts down toward 1 s. onFinish restores the label and re-enables the button.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setText(millisUntilFinished / 1000 + "s后重发");
		}

		@Override
		public void onFinish() {
			btn_get_code.setText("发送验证码");
			btn_get_code.setEnabled(true);
		}
	};

	@Override
	protected void onActivityCreated(Bundle savedInstanceState) {
		setContentView(R.layout.phone_register_ayout);
		// Needed so onEventMainThread can close this screen after a successful registration.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		text_login_by_other = (TextView) findViewById(R.id.text_login_by_other);
		edit_phone = (EditText) findViewById(R.id.editText_phone);
		edit_code = (EditText) findViewById(R.id.editText_code);
		edit_password = (EditText) findViewById(R.id.editText_password);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		text_clause_info = (TextView) findViewById(R.id.text_clause_info);
		text_agreement = (TextView) findViewById(R.id.text_agreement);
		btn_register = (Button) findViewById(R.id.btn_quick_register);
		checkbox_pwd_state = (CheckBox) findViewById(R.id.checkbox_pwd_state);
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
		// Set in code, so it replaces any text the layout gives this view.
		text_login_by_other.setText("使用其它方式注册");
		image_weixin = (ImageView) findViewById(R.id.image_login_weixin);
		image_weibo = (ImageView) findViewById(R.id.image_login_weibo);
		image_qq = (ImageView) findViewById(R.id.image_login_qq);
	}

	@Override
	protected void setListener() {
		super.setListener();
		titleBar.setOnClickListener(this);
		// These calls rely on the views bound in initView being non-null.
		btn_get_code.setOnClickListener(this);
		text_clause_info.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		image_weixin.setOnClickListener(this);
		image_weibo.setOnClickListener(this);
		image_qq.setOnClickListener(this);
		text_agreement.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		super.onClickEvent(view);
		switch (view.getId()) {
			case R.id.btn_get_code:
				// Emptiness and format share one message here, unlike the register checks below.
				if (!TextUtils.isEmpty(edit_phone.getText().toString()) && GlobalUtil.isMobileNO(edit_phone.getText().toString())) {
					getCode(edit_phone.getText().toString());
				} else {
					ToastUtil.show("请输入正确的手机号");
				}
				break;
			case R.id.text_clause_info:
				// The page path is joined to the server address by ServerConfig before the web
				// view opens it.
				WebViewActivity.launchActivity(context, ServerConfig.getServerUrl("/static/clause.html"), "中玩家服务条款");
				break;
			case R.id.text_agreement:
				WebViewActivity.launchActivity(context, ServerConfig.getServerUrl("/static/agreement.html"), "中玩家注册协议");
				break;
			case R.id.image_login_weixin:
				// The result of each third-party login comes back through onActivityResult below.
				UmengUtils.getInstance(this).login(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.image_login_weibo:
				UmengUtils.getInstance(this).login(SHARE_MEDIA.SINA);
				break;
			case R.id.image_login_qq:
				UmengUtils.getInstance(this).login(SHARE_MEDIA.QQ);
				break;
			case R.id.btn_quick_register:
				// Order of checks: empty phone, empty code, empty password, then phone format,
				// code length, password length. With a valid phone, code "123" and an empty
				// password, the empty-password toast wins over the code-length one.
				if (TextUtils.isEmpty(edit_phone.getText().toString())) {
					ToastUtil.show("请输入11位手机号");
					return;
				}

				if (TextUtils.isEmpty(edit_code.getText().toString())) {
					ToastUtil.show("验证码不能为空");
					return;
				}
				if (TextUtils.isEmpty(edit_password.getText().toString())) {
					ToastUtil.show("请输入密码");
					return;
				}
				if (!GlobalUtil.isMobileNO(edit_phone.getText().toString())) {
					ToastUtil.show("请输入正确的手机号");
					return;
				}
				// This is only a minimum length, so "12345" passes.
				if (edit_code.getText().toString().length() < 4) {
					ToastUtil.show("输入四位验证码");
					return;
				}
				// Nothing is trimmed here, so six spaces pass this check and are sent as the
				// password.
				if (edit_password.getText().toString().length() < 6) {
					ToastUtil.show("密码不能少于6位");
					return;
				}
				register(edit_phone.getText().toString(), edit_password.getText().toString(), edit_code.getText().toString());
				break;
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks and onFinish from updating the button after the activity is
		// gone.
		countDownTimer.cancel();
		super.onDestroy();
	}

	public void getCode(String mobile) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("mobile", mobile);
		XchuangHttpClient.post("/common/send_validate_code", jsonObject, new TypeResultHttpHandler() {

			@Override
			public void onFailure(int errCode, String errorMsg) {
				ToastUtil.show(errorMsg);
			}

			@Override
			public void onSuccess(int statusCode, String msg) {
				// The button stays disabled until the timer's onFinish turns it back on, about 60
				// s later.
				countDownTimer.start();
				btn_get_code.setEnabled(false);
				// The server's message is shown to the user as the toast text.
				ToastUtil.show(msg);
			}
		});
	}

	public void register(String mobile, String password, String code) {
		// Unlike login, no loading dialog is shown while this request runs.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("mobile", mobile);
		jsonObject.addProperty("password", password);
		jsonObject.addProperty("code", code);
		XchuangHttpClient.post("/login/register", jsonObject, new TypeModelHttpHandler<UserInfoModel>() {
			@Override
			public void onFailure(int errCode, String errorMsg) {
				// 203: phone number already registered, offer to log in instead
				if (ServerCode.CODE_203 == errCode) {
					// Built per failure and shown centred over the register button.
					final BasePopWindow popWindow = new BasePopWindow(PhoneRegisterActivity.this);
					popWindow.setData(getResources().getString(R.string.tip_name), getResources().getString(R.string.phone_registered), "取消", "登录", new BasePopWindow.PopListener() {
						@Override
						public void onCancel() {
							popWindow.dismiss();
						}

						@Override
						public void onConfirm() {
							// Confirming opens the login screen and closes this one, so back does
							// not return to registration.
							popWindow.dismiss();
							GlobalUtil.startActivity(PhoneRegisterActivity.this, PhoneLoginActivity.class);
							finish();
						}
					});
					popWindow.showAtLocation(btn_register, Gravity.CENTER, 0, 0);
				} else {
					ToastUtil.show(errorMsg);
				}
			}

			@Override
			public void onSuccess(UserInfoModel data) {
				ToastUtil.show("注册成功");
				// Same field order as the login screen uses when saving user info.
				UserHelper.setUserInfo(data.user_id, data.nick_name, data.avatar, data.api_token, data.coins, data.birthday, data.pass, data.gender, data.isVip, data.commission, data.mobile);
				// finish is not called here; the screen closes when the registration MsgEvent
				// reaches onEventMainThread.
				EventBusHelper.sendRegSuccess();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the Umeng SDK so a login started from the weixin, weibo or qq
		// buttons can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MsgEvent event) {
		// Either success event closes this screen, so a login done elsewhere also dismisses
		// registration.
		if (event.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)) {
			finish();
		}
		if (event.getType().equals(MsgEvent.REG_SUCCESS_EVENT)) {
			finish();
		}
	}
}
