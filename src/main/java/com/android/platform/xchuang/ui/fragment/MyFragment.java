package com.android.platform.xchuang.ui.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.MsgNumModel;
import com.android.platform.xchuang.Model.UserInfoModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.EventListActivity;
import com.android.platform.xchuang.ui.activity.MemberActivity;
import com.android.platform.xchuang.ui.activity.MyFollowActivity;
import com.android.platform.xchuang.ui.activity.MyGuessActivity;
import com.android.platform.xchuang.ui.activity.MyMessageActivity;
import com.android.platform.xchuang.ui.activity.MyOrderActivity;
import com.android.platform.xchuang.ui.activity.PersonalActivity;
import com.android.platform.xchuang.ui.activity.SettingActivity;
import com.android.platform.xchuang.ui.activity.SignInActivity;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.ui.activity.WebViewActivity;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.util.StringUtils;
import com.android.platform.xchuang.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends SimpleBaseFragment {

    public TextView tv_order;
    public TextView tv_commission;
    public TextView tv_vip;
    //头像
    public CircleImageView image_user_head;
    //用户名
    public TextView text_username;
    //中豆
    public TextView text_user_money;
    //中玩通行证
    public TextView text_zw_pass;
    //签到
    public TextView text_sign_in;
    //消息数量
    public TextView text_msg_num;
    //佣金
    public TextView text_commission_num;
    //我的竞猜
    public LinearLayout linear_my_guess;
    //消息
    public LinearLayout linear_my_message;
    //我的关注
    public LinearLayout linear_my_follow;
    //邀请好友
    public LinearLayout linear_invite_friend;
    //设置
    public LinearLayout linear_setting;
    //梦想合伙人
    public LinearLayout linear_users;
    //我的活动
    public LinearLayout linear_my_event;
    private View view;
    public boolean isLogin = true;

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_fragment, container, false);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setWindowStatusBarColor(getActivity(), R.color.red_color);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLogin){
            getUserInfo();
            getUnreadMsg();
        }
        isLogin = true;
        setUserData();
        setWindowStatusBarColor(getActivity(), R.color.red_color);
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        image_user_head = (CircleImageView) findViewById(R.id.image_user_head);
        text_username = findViewById(R.id.text_username);
        text_user_money = findViewById(R.id.text_user_money);
        text_zw_pass = findViewById(R.id.text_zw_pass);
        text_sign_in = findViewById(R.id.text_sign_in);
        text_msg_num = findViewById(R.id.text_msg_num);
        text_commission_num = findViewById(R.id.text_commission);
        linear_my_guess = findViewById(R.id.linear_my_guess);
        linear_my_message = findViewById(R.id.linear_my_message);
        linear_my_follow = findViewById(R.id.linear_my_follow);
        linear_invite_friend = findViewById(R.id.linear_invite_friend);
        linear_setting = findViewById(R.id.linear_setting);
        linear_users = findViewById(R.id.linear_users);
        linear_my_event = findViewById(R.id.linear_my_event);
        tv_order = findViewById(R.id.tv_order);
        tv_commission = findViewById(R.id.tv_commission);
        tv_vip = findViewById(R.id.tv_vip);
    }

    @Override
    protected void setListener() {
        super.setListener();
        text_sign_in.setOnClickListener(this);
        linear_my_guess.setOnClickListener(this);
        linear_my_message.setOnClickListener(this);
        linear_my_follow.setOnClickListener(this);
        linear_invite_friend.setOnClickListener(this);
        linear_setting.setOnClickListener(this);
        linear_users.setOnClickListener(this);
        image_user_head.setOnClickListener(this);
        text_username.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_commission.setOnClickListener(this);
        tv_vip.setOnClickListener(this);
        linear_my_event.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_commission:
                //我的佣金
                WebJSViewActivity.launchActivity(context, "/static/personal/myBrokerage.html", "我的佣金", 0, 0);
                break;
            case R.id.tv_order:
                //我的订单
                MyOrderActivity.launchActivity(getActivity(), 0);
                break;
            case R.id.image_user_head:
                //用户的个人中心页面
                PersonalActivity.launchActivity(getActivity(), UserHelper.getUserId());
                break;
            case R.id.text_username:
                PersonalActivity.launchActivity(getActivity(), UserHelper.getUserId());
                break;
            case R.id.text_sign_in:
                GlobalUtil.startActivity(getActivity(), SignInActivity.class);
                break;
            case R.id.tv_vip:
                if(UserHelper.getIsVIp()){
                    WebViewActivity.launchActivity(context, XchuangHttpClient.getH5Url("/static/personal/myVip.html", null), "我的VIP");
                }else{
                    GlobalUtil.startActivity(context, MemberActivity.class);
                }
                break;
            case R.id.linear_my_message:
                //我的消息
                GlobalUtil.startActivity(getActivity(), MyMessageActivity.class);
                break;
            case R.id.linear_my_follow:
                //我的关注
                GlobalUtil.startActivity(getActivity(), MyFollowActivity.class);
                break;
            case R.id.linear_my_event:
                //我的活动
                GlobalUtil.startActivity(context, EventListActivity.class);
                break;
            case R.id.linear_my_guess:
                //我的竞猜
                GlobalUtil.startActivity(getActivity(), MyGuessActivity.class);
                break;
            case R.id.linear_invite_friend:
                //邀请好友;
                ShareInfoEntity entity = new ShareInfoEntity();
                entity.setContent("测试数据");
                entity.setImgUrl("https://ss2.baidu.com/6ONYsjip0QIZ8tyhnq/it/u=493566038,738253662&fm=58");
                entity.setTitle("测试");
                entity.setUrl("http://www.baidu.com");
                DialogUtil.showShareDialog(getActivity(), entity);
                break;
            case R.id.linear_users:
                WebViewActivity.launchActivity(context, XchuangHttpClient.getH5Url("/static/personal/myUser.html", null), "梦想合伙人");
                break;
            case R.id.linear_setting:
                //设置
                GlobalUtil.startActivity(getActivity(), SettingActivity.class);
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        setUserData();
    }

    private void setUserData() {
        if (UserHelper.getIsLogin()) {
            ImageLoadHelper.loadAsBitmapImage(UserHelper.getUserIcon(), image_user_head, R.mipmap.head_image);
            text_username.setText(UserHelper.getUserName());
            text_user_money.setText("中豆：" + UserHelper.getUserCoins());
            if (!TextUtils.isEmpty(UserHelper.getUserMobile())) {
                text_zw_pass.setVisibility(View.VISIBLE);
                text_zw_pass.setText("中玩通行证：" + UserHelper.getUserpass());
                text_commission_num.setVisibility(View.VISIBLE);
                text_commission_num.setText("佣金：" + StringUtils.floatToSecod(UserHelper.getCommission())+"元");
            } else {
                text_zw_pass.setVisibility(View.GONE);
                text_commission_num.setVisibility(View.GONE);
            }
        }
    }

    /**
     * get用户的详细信息，中豆和通行证等
     */
    private void getUserInfo() {
        XchuangHttpClient.post("/mine", null, new TypeModelHttpHandler<UserInfoModel>() {

            @Override
            public void onSuccess(UserInfoModel data) {
                if (data != null) {
                    UserHelper.setUserCoins(data.coins);
                    UserHelper.setUserIcon(data.avatar);
                    UserHelper.setUserName(data.nick_name);
                    UserHelper.setUserPass(data.pass);
                    UserHelper.setCommission(data.commission);
                    UserHelper.setUserBirth(data.birthday);
                    UserHelper.setIsVip(data.isVip);
                    UserHelper.setUserMobile(data.mobile);
                    setUserData();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent e) {
        if (e.getType().equals(MsgEvent.VISITOR_LOGIN_EVENT)) {
            isLogin = false;
        }else if (e.getType().equals(MsgEvent.LOGOUT_SUCCESS_EVENT)){
            isLogin = false;
        }
    }

    /**
     * get  未读消息
     */
    private void getUnreadMsg() {
        XchuangHttpClient.get("/mine/count_unread_msg", null, new TypeModelHttpHandler<MsgNumModel>() {

            @Override
            public void onSuccess(MsgNumModel data) {
                if (data != null) {
                    if (data.getNum() == 0){
                        text_msg_num.setVisibility(View.GONE);
                    }else {
                        text_msg_num.setVisibility(View.VISIBLE);
                        text_msg_num.setText(data.getNum() + "");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

}
