/*
 * Settings screen that opens the account, skin, feedback, help and about pages, and handles cache
 * clearing, update checks and logout itself. initView binds the rows and fills in the version and
 * cache size once. onResume relabels the phone and skin rows each time the screen returns, since
 * pages opened from here can change them. The update check fetches the server version and shows an
 * UpdatePopwindow once its anchor row has a size, then keeps that popup for later checks. Logout
 * asks for confirmation in a BasePopWindow, then posts the logout request and, on success, clears
 * local user data, broadcasts the event and closes the screen.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.platform.xchuang.Model.UpdateModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.db.FileHelper;
import com.android.platform.xchuang.db.SkinHelper;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.AppUtil;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.BasePopWindow;
import com.android.platform.xchuang.view.UpdatePopwindow;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SettingActivity extends SimpleBaseActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Request code checked in onPermissionsDenied; a denial with any other code shows no message.
     */
    private static final int REQUEST_CODE_PERMISSION_DOWNLOAD = 0x2;

    //设置界面
    LinearLayout linear_user_info;//用户个人信息
    LinearLayout linear_bind_phone;//手机号绑定
    TextView text_bind_phone;
    LinearLayout linear_delete_cache;//清楚缓存
    LinearLayout linear_update;//更新
    TextView text_update;
    LinearLayout linear_about_me;//关于我们
    Button button_logout;
    TextView tv_cache;
    public LinearLayout linear_feedback;
    public LinearLayout linear_change_skin;
    public TextView text_skin_type;
    public LinearLayout linear_help;

    // 等待布局完成的重试间隔
    private int layoutCheckDelay = 5;
    /**
     * Created when the first newer version is found and reused afterwards, so later checks show
     * the same popup built from the first reply's data.
     */
    private UpdatePopwindow updatePopwindow;
    /**
     * Created in initView; used only to poll for the anchor row's layout before the popup is first
     * displayed.
     */
    private Handler mHandler;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        mHandler = new Handler();
        text_bind_phone = (TextView)findViewById(R.id.text_bind_phone);
        linear_user_info = (LinearLayout)findViewById(R.id.linear_user_info);
        linear_bind_phone = (LinearLayout)findViewById(R.id.linear_bind_phone);
        linear_delete_cache = (LinearLayout)findViewById(R.id.linear_delete_cache);
        linear_update = (LinearLayout)findViewById(R.id.linear_update);
        linear_about_me = (LinearLayout)findViewById(R.id.linear_about_me);
        button_logout = (Button)findViewById(R.id.button_logout);
        text_update = (TextView)findViewById(R.id.text_update);
        tv_cache = (TextView)findViewById(R.id.tv_cache);
        // Version and cache size are read once here; after that, the cache label changes only
        // through the clear action.
        text_update.setText("V"+ AppUtil.getVersionName(context));
        tv_cache.setText(FileHelper.getCacheSize());
        text_skin_type = (TextView)findViewById(R.id.text_skin_type);
        linear_feedback = (LinearLayout)findViewById(R.id.linear_feedback);
        linear_change_skin = (LinearLayout)findViewById(R.id.linear_change_skin);
        linear_help = (LinearLayout)findViewById(R.id.linear_help);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored mobile number the row offers binding; with one, the same row leads to
        // changing the password, which matches the click handling below.
        if (TextUtils.isEmpty(UserHelper.getUserMobile())){
            text_bind_phone.setText("绑定手机号");
        }else{
            text_bind_phone.setText("修改密码");
        }
        // Skin types 1 and 2 are the two named skins; any other value is shown as a custom colour.
        if (SkinHelper.getSkinType() == 1){
            text_skin_type.setText("官方红");
        }else if (SkinHelper.getSkinType() == 2){
            text_skin_type.setText("科技橙");
        }else{
            text_skin_type.setText("自选颜色");
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        linear_user_info.setOnClickListener(this);
        linear_bind_phone.setOnClickListener(this);
        linear_delete_cache.setOnClickListener(this);
        linear_update.setOnClickListener(this);
        linear_about_me.setOnClickListener(this);
        button_logout.setOnClickListener(this);
        linear_feedback.setOnClickListener(this);
        linear_change_skin.setOnClickListener(this);
        linear_help.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.linear_change_skin://更换皮肤
                GlobalUtil.startActivity(context, ChangeSkinActivity.class);
                break;
            case R.id.linear_user_info://用户信息
                GlobalUtil.startActivity(this, MyInfoActivity.class);
                break;
            case R.id.linear_bind_phone://绑定手机号
                //如果有手机号 跳入修改密码页面 需要原密码和新密码
                if (!TextUtils.isEmpty(UserHelper.getUserMobile())){
                    GlobalUtil.startActivity(this, ChangePwdActivity.class);
                }else{
                    GlobalUtil.startActivity(this, BindPhoneActivity.class);
                }
                break;
            case R.id.linear_feedback://意见反馈
                GlobalUtil.startActivity(context, FeedBackActivity.class);
                break;
            case R.id.linear_help://帮助中心
                GlobalUtil.startActivity(context, HelpActivity.class);
                break;
            case R.id.linear_delete_cache://清楚缓存
                FileHelper.clearCache();
                // The label is set to 0KB directly instead of measuring the cache again after
                // clearing it.
                tv_cache.setText("0KB");
                break;
            case R.id.linear_update://检查更新
                getUpdate();
                break;
            case R.id.linear_about_me://关于我们
                WebViewActivity.launchActivity(context, ServerConfig.getServerUrl("/static/about.html"), "关于我们");
                break;
            case R.id.button_logout://注销账户
                // A new popup is built on each tap. Cancel dismisses it, but confirm starts logout
                // without dismissing it here, and finish on success closes the whole screen.
                final BasePopWindow basePopWindow = new BasePopWindow(this);
                basePopWindow.setData("提示", "退出此次登录？", "取消", "退出", new BasePopWindow.PopListener() {
                    @Override
                    public void onCancel() {
                        basePopWindow.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        logout();
                    }
                });
                basePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
        }
    }

    //注销账户
    public void logout() {
        // The loading dialog is dismissed on both outcomes of the request.
        DialogUtil.showLoadingMessage(context, "用户注销中，请稍后", true);
        XchuangHttpClient.post("/login/logout", null, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                // Local user data is cleared only after the server confirms; on failure the user
                // stays logged in and the screen stays open.
                UserHelper.logout();
                EventBusHelper.logoutSuccess();
                ToastUtil.show(msg);
                DialogUtil.dismiss();
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
                DialogUtil.dismiss();
            }
        });
    }

    //检查更新
    private void getUpdate() {
        XchuangHttpClient.get("/common/check_update", null, new TypeModelHttpHandler<UpdateModel>() {
            @Override
            public void onSuccess(UpdateModel data) {
                // A null model is reported as an error, not as being up to date.
                if (data == null) {
                    ToastUtil.show("更新出错");
                } else if (data.mVersionCode > AppUtil.getVersionCode(SettingActivity.this)) {//检测新版本
                    //显示
                    if (updatePopwindow != null){//不为空 直接显示
                        // The popup exists only if an earlier check found an update, by which
                        // point the row had already been laid out.
                        updatePopwindow.showAtLocation(linear_update,Gravity.CENTER,0,0);
                    }else{
                        updatePopwindow = new UpdatePopwindow(SettingActivity.this,data);
                        updatePopwindow.setAttribute();
                        updatePopwindow.initView();

                        final Runnable updateRunnable = new Runnable() {
                            @Override
                            public void run() {
                                //布局完成后再显示，否则稍后重试
                                if (linear_update != null && linear_update.getWidth() > 0 && linear_update.getHeight() > 0){
                                    updatePopwindow.showAtLocation(linear_update,Gravity.CENTER,0,0);
                                    // Removes any copy of this runnable still queued on mHandler,
                                    // so the popup is shown only once.
                                    mHandler.removeCallbacks(this);
                                }else{
                                    // Re-posts itself every layoutCheckDelay milliseconds until the
                                    // anchor row has been laid out, with no limit on how many
                                    // times.
                                    mHandler.postDelayed(this, layoutCheckDelay);
                                }

                            }
                        };
                        // Posting instead of checking inline moves the first layout check to a
                        // later pass of the handler's message queue.
                        mHandler.post(updateRunnable);

                    }

                } else {//没有新版本
                    ToastUtil.show("已经是最新版本");

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base call runs first; then EasyPermissions turns the result into a call to
        // onPermissionsGranted or onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //设置回调
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    /**
     * A grant needs no action here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode){
            case REQUEST_CODE_PERMISSION_DOWNLOAD:
                Toast.makeText(this,"您拒绝了「下载文件」所需要的相关权限!",Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
