/*
 * Optional login screen opened from the home page. It offers phone login, registration, visitor
 * mode, and WeChat, Weibo or QQ login through UmengUtils. It subscribes to EventBus when created
 * and closes itself when a login or registration success event arrives. Leaving as a visitor, by
 * the visitor button or by Back while logged out, posts a visitor-login event through
 * EventBusHelper. Activity results are forwarded to UMShareAPI for the social login flows.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.UmengUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面进入时的
 * （不强制登录）
 */
public class HomeLoginActivity extends SimpleBaseActivity {

    /**
     * 声明布局文件
     */
    //手机号登陆
    public Button btn_login;
    // 注册
    public Button btn_register;
    //游客登陆
    public TextView text_visitor;
    //使用微信登陆
    public ImageView image_weixin;
    //使用微博登陆
    public ImageView image_weibo;
    //使用qq登陆
    public ImageView image_qq;
    //使用其它方式登陆
    public TextView text_login_by_other;


    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_login_layout);
        // Registered without the isRegistered guard used in the other screens, so this must run
        // only once per instance.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化布局文件
     */
    @Override
    protected void initView() {
        btn_login = (Button) findViewById(R.id.btn_login_by_phone);
        btn_register = (Button) findViewById(R.id.btn_register);
        text_visitor = (TextView) findViewById(R.id.text_visitor);
        image_weixin = (ImageView) findViewById(R.id.image_login_weixin);
        image_weibo = (ImageView) findViewById(R.id.image_login_weibo);
        image_qq = (ImageView) findViewById(R.id.image_login_qq);
        text_login_by_other = (TextView) findViewById(R.id.text_login_by_other);
        text_login_by_other.setText("使用其它方式登录");
        // A state list uses the first entry whose states match. Unpressed text uses the theme
        // primary color, or global_color when Config returns 0, and pressed text turns white.
        ColorStateList cl = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_pressed},
                },
                new int[]{
                        Config.getPrimaryColor() == 0 ?
                                getResources().getColor(R.color.global_color) :
                                Config.getPrimaryColor(),
                        Color.WHITE});
        btn_register.setTextColor(cl);



    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        text_visitor.setOnClickListener(this);
        image_weixin.setOnClickListener(this);
        image_weibo.setOnClickListener(this);
        image_qq.setOnClickListener(this);

    }

    /**
     * 组件的点击事件
     */
    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {

            case R.id.btn_login_by_phone:
                GlobalUtil.startActivity(HomeLoginActivity.this, PhoneLoginActivity.class);
                break;
            case R.id.btn_register:
                GlobalUtil.startActivity(HomeLoginActivity.this, PhoneRegisterActivity.class);
                break;
            case R.id.text_visitor:
                // Closes the screen first, then tells subscribers that the user continues as a
                // visitor.
                finish();
                EventBusHelper.visitorLogin();
                break;
            case R.id.image_login_weixin:
                // Each social button starts a login for one platform through UmengUtils; the
                // results of these flows are forwarded in onActivityResult.
                UmengUtils.getInstance(this).login(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.image_login_weibo:
                UmengUtils.getInstance(this).login(SHARE_MEDIA.SINA);
                break;

            case R.id.image_login_qq:
                UmengUtils.getInstance(this).login(SHARE_MEDIA.QQ);
                break;

        }


    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI so it can complete the social logins started from
        // the buttons.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键
     * 当点击back键的时候，如果用户没有登录，就通知首页游客登陆，
     * 然后关闭当前页面
     */
    @Override
    public void onBackPressed() {
        // Only a logged-out user triggers the visitor event; a logged-in user just leaves the
        // screen.
        if (!UserHelper.getIsLogin()){
            EventBusHelper.visitorLogin();
        }
        super.onBackPressed();
    }

    /**
     * Both success events close this screen, whichever login or registration path produced them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent msg) {
        if (msg.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)) {
            finish();
        }

        if (msg.getType().equals(MsgEvent.REG_SUCCESS_EVENT)) {
            finish();
        }
    }
}
