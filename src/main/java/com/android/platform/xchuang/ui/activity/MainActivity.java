/*
 * Hosts the app's five bottom tabs, swapping a fragment (created on first use) into one container
 * and tinting the selected tab, and checks once for an app update on start. Tab clicks and the
 * login, logout and registration events from EventBus all go through setTabSelectPosition, which
 * records the shown tab in the static mPosition. The fifth tab needs a logged-in user; otherwise a
 * login screen opens and myTabTapped keeps the request, so a later login event can open that tab.
 * The update check polls with mHandler until the content container has been laid out before it
 * shows the dialog, and onDestroy drops any pending poll.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.Model.UpdateModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.fragment.CircleFragment;
import com.android.platform.xchuang.ui.fragment.FindFragment;
import com.android.platform.xchuang.ui.fragment.GameFragment;
import com.android.platform.xchuang.ui.fragment.HomeFragment;
import com.android.platform.xchuang.ui.fragment.MyFragment;
import com.android.platform.xchuang.util.AppUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.LogUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.UpdateDialog;
import com.android.platform.xchuang.view.UpdatePopwindow;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends SimpleBaseActivity implements EasyPermissions.PermissionCallbacks {


    /**
     * Static, so the last shown tab outlives this activity and a new instance opens on it; 1 is
     * home and 5 is the personal tab.
     */
    private static int mPosition = 1;
    private Handler mHandler;
    private UpdatePopwindow updatePopwindow;
    private UpdateDialog updateDialog;
    /**
     * Milliseconds between layout checks while waiting to show the update dialog.
     */
    private int layoutCheckDelay = 5;
    /**
     * True when the fifth tab was the last one clicked; read by the login and registration branch
     * of the event handler.
     */
    private boolean myTabTapped = false;
    private FrameLayout fragment_content;
    private LinearLayout linear_home, linear_game, linear_circle, linear_find, linear_my;
    private TextView tab_text_home, tab_text_game, tab_text_circle, tab_text_find, tab_text_my;
    private ImageView iv_home, iv_game, iv_circle, iv_find, iv_my;
    private HomeFragment homeFragment;
    private GameFragment gameFragment;
    private CircleFragment circleFragment;
    private FindFragment findFragment;
    private MyFragment myFragment;
    /**
     * Time of the last back press that showed the exit hint; 0 until the first press.
     */
    private long lastBackPressedTime;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // Registered here for login and logout events; the base class unregisters it on destroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        fragment_content = (FrameLayout) findViewById(R.id.fragment_content);
        linear_home = (LinearLayout) findViewById(R.id.linear_tab_home);
        linear_game = (LinearLayout) findViewById(R.id.linear_tab_game);
        linear_circle = (LinearLayout) findViewById(R.id.linear_tab_circle);
        linear_find = (LinearLayout) findViewById(R.id.linear_tab_find);
        linear_my = (LinearLayout) findViewById(R.id.linear_tab_my);
        tab_text_home = (TextView) findViewById(R.id.tab_text_home);
        tab_text_game = (TextView) findViewById(R.id.tab_text_game);
        tab_text_circle = (TextView) findViewById(R.id.tab_text_circle);
        tab_text_find = (TextView) findViewById(R.id.tab_text_find);
        tab_text_my = (TextView) findViewById(R.id.tab_text_my);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_game = (ImageView) findViewById(R.id.iv_game);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        iv_find = (ImageView) findViewById(R.id.iv_find);
        iv_my = (ImageView) findViewById(R.id.iv_my);
        // Opens whichever tab mPosition holds, which is home in a fresh process.
        setDefaultFragment();
    }

    @Override
    protected void initData() {
        super.initData();
        // Created here, before getUpdate, because the update callback posts its polling runnable
        // on it and onDestroy clears it.
        mHandler = new Handler();
        getUpdate();

    }

    @Override
    protected void setListener() {
        super.setListener();
        linear_home.setOnClickListener(this);
        linear_game.setOnClickListener(this);
        linear_circle.setOnClickListener(this);
        linear_find.setOnClickListener(this);
        linear_my.setOnClickListener(this);
    }

    /**
     * 设置底部默认选中哪一项
     */
    private void setDefaultFragment() {
        setTabSelectPosition(mPosition);
    }

    /**
     * 底部tab事件
     *
     * @param v View
     */
    @Override
    protected void onClickEvent(View v) {
        // Every tab except the fifth clears myTabTapped, so a login that follows returns to mPosition
        // instead.
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.linear_tab_home:
                myTabTapped = false;
                setTabSelectPosition(1);
                break;
            case R.id.linear_tab_game:
                myTabTapped = false;
                setTabSelectPosition(2);
                break;
            case R.id.linear_tab_circle:
                myTabTapped = false;
                setTabSelectPosition(3);
                break;
            case R.id.linear_tab_find:
                myTabTapped = false;
                setTabSelectPosition(4);
                break;
            case R.id.linear_tab_my:
                // Set even when the user is not logged in, so a login or registration event that
                // follows opens this tab.
                myTabTapped = true;
                setTabSelectPosition(5);
                break;
        }
    }

    /**
     * 设置底部tab选中状态
     *
     * @param position int
     */
    private void setTabSelectPosition(int position) {
        // A transaction is opened on every call, even when position 5 only launches the login
        // screen; in that case it is committed with no changes.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 1://首页
                if (homeFragment == null)
                    homeFragment = new HomeFragment();
                // Set before clearTabSelection(), so a later event can restore this tab.
                mPosition = position;
                // Clears all five tabs before marking this one, so only one tab shows as selected.
                clearTabSelection();
                iv_home.setSelected(true);
                tab_text_home.setSelected(true);
                // Tints the icon with the theme's primary color, falling back to global_color when
                // the theme returns 0.
                iv_home.setColorFilter(Config.getPrimaryColor() == 0 ? getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                transaction.replace(R.id.fragment_content, homeFragment);
                break;
            case 2://游戏库
                if (gameFragment == null)
                    gameFragment = new GameFragment();
                mPosition = position;
                clearTabSelection();
                iv_game.setSelected(true);
                tab_text_game.setSelected(true);
                iv_game.setColorFilter(Config.getPrimaryColor() == 0 ? getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                transaction.replace(R.id.fragment_content, gameFragment);
                break;
            case 3://圈子
                if (circleFragment == null)
                    circleFragment = new CircleFragment();
                mPosition = position;
                clearTabSelection();
                iv_circle.setSelected(true);
                tab_text_circle.setSelected(true);
                iv_circle.setColorFilter(Config.getPrimaryColor() == 0 ? getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                transaction.replace(R.id.fragment_content, circleFragment);
                break;
            case 4://发现
                if (findFragment == null)
                    findFragment = new FindFragment();
                mPosition = position;
                clearTabSelection();
                iv_find.setSelected(true);
                tab_text_find.setSelected(true);
                iv_find.setColorFilter(Config.getPrimaryColor() == 0 ? getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                transaction.replace(R.id.fragment_content, findFragment);
                break;
            case 5:
                // Without a login, mPosition and the highlighted tab stay unchanged, so the
                // previous tab stays shown behind the login screen.
                if (UserHelper.getIsLogin()) {
                    //个人中心
                    if (myFragment == null)
                        myFragment = new MyFragment();
                    mPosition = position;
                    clearTabSelection();
                    iv_my.setSelected(true);
                    tab_text_my.setSelected(true);
                    iv_my.setColorFilter(Config.getPrimaryColor() == 0 ? getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                    transaction.replace(R.id.fragment_content, myFragment);
                } else {
                    GlobalUtil.startActivity(context, HomeLoginActivity.class);
                }
                break;
        }
        // 非第5页时取消透明状态栏
        if (position != 5) {
            // Position 5 covers both the personal tab and the login redirect, and in both cases
            // the window flags are left as they are.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Sent on every tab change, the login redirect included, so any receiver registered for
        // this action can stop video playback.
        Intent mIntent = new Intent("stop_play_video_broadcast_receiver");
        context.sendBroadcast(mIntent);
        // Allows the commit even after the activity state was saved, because EventBus events can
        // trigger a switch at any moment.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置状态栏背景色
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // Acts only on API 21 and above; any exception, such as a missing color resource, is
        // printed and ignored.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除底部tab的选中状态
     */
    public void clearTabSelection() {
        // Clears the tint as well as the selected state, because setTabSelectPosition adds a color
        // filter that setSelected(false) would not remove.
        iv_home.setSelected(false);
        iv_home.clearColorFilter();
        iv_game.setSelected(false);
        iv_game.clearColorFilter();
        iv_circle.setSelected(false);
        iv_circle.clearColorFilter();
        iv_find.setSelected(false);
        iv_find.clearColorFilter();
        iv_my.setSelected(false);
        iv_my.clearColorFilter();
        tab_text_home.setSelected(false);
        tab_text_game.setSelected(false);
        tab_text_circle.setSelected(false);
        tab_text_find.setSelected(false);
        tab_text_my.setSelected(false);

    }

    @Override
    public void onBackPressed() {
        // backFromWindowFull returns true when it used the press to leave full-screen video, and
        // then nothing else happens.
        if (!StandardGSYVideoPlayer.backFromWindowFull(this)) {

            // Two presses within 3000 ms exit: a press at t shows the hint, a press at t+2000
            // finishes, and a press at t+4000 shows the hint again and restarts the window.
            if (lastBackPressedTime == 0 || System.currentTimeMillis() - lastBackPressedTime > 3000) {
                lastBackPressedTime = System.currentTimeMillis();
                ToastUtil.show("再按一次返回退出应用");
                return;
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases every video player before the activity is torn down.
        GSYVideoPlayer.releaseAllVideos();
        // 停止等待布局的更新对话框轮询
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Logout always returns to home, since the fifth tab needs a login.
        if (event.getType().equals(MsgEvent.LOGOUT_SUCCESS_EVENT)) {
            setTabSelectPosition(1);
        } else if (event.getType().equals(MsgEvent.VISITOR_LOGIN_EVENT)) {
            // A visitor login redraws the tab stored in mPosition.
            setTabSelectPosition(mPosition);
        } else if (event.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)
                || event.getType().equals(MsgEvent.REG_SUCCESS_EVENT)) {
            // Opens the personal tab only if it was the last tab clicked; otherwise the tab in
            // mPosition is shown again.
            if (myTabTapped) {
                setTabSelectPosition(5);
            } else {
                setTabSelectPosition(mPosition);
            }

        } else if (event.getType().equals(MsgEvent.LOGON_FAILURE_EVENT)) {
            // Only mPosition is reset and the view is not switched, so home is used the next time
            // mPosition is restored.
            if (mPosition == 5) {
                mPosition = 1;
            }
        }
    }


    /*
    * 友盟分享
    */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK can complete its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 权限回调
     *
     * @param requestCode  int
     * @param permissions  String[]
     * @param grantResults int[]
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限回调
     *
     * @param requestCode int
     * @param perms       List
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * 权限回调
     *
     * @param requestCode int
     * @param perms       List
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request codes 0x01 and 0x02 show a message; a denial with any other code is silent.
        if (requestCode == 0x01) {
            Toast.makeText(context, "您拒绝了「图片预览」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 0x02) {
            Toast.makeText(this, "您拒绝了「下载文件」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    /***
     * 版本更新
     */

    public void getUpdate() {
        // Called once from initData with no parameters.
        XchuangHttpClient.get("/common/check_update", null, new TypeModelHttpHandler<UpdateModel>() {

            @Override
            public void onSuccess(final UpdateModel data) {
                // Prompts only when the server version code is higher than the installed one,
                // and only while this screen is still open (not finishing nor destroyed).
                if (data != null && !isFinishing() && !getSupportFragmentManager().isDestroyed()
                        && data.mVersionCode > AppUtil.getVersionCode(MainActivity.this)) {
                    // A dialog from an earlier successful check is reused and shown at once,
                    // without waiting for layout.
                    if (updateDialog != null) {
                        updateDialog.show();
                    } else {
                        updateDialog = new UpdateDialog(MainActivity.this, data);
                        // 等待布局完成后再显示更新对话框
                        Runnable updateRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Polls every layoutCheckDelay ms until the container has a non-zero
                                // size, then shows the dialog.
                                if (fragment_content != null && fragment_content.getWidth() > 0 && fragment_content.getHeight() > 0) {
                                    updateDialog.show();
                                    // Removes any other pending copy of this runnable, which ends
                                    // the poll.
                                    mHandler.removeCallbacks(this);
                                } else {
                                    // Retries after layoutCheckDelay, 5 ms, while the container
                                    // still measures 0 wide or 0 high.
                                    mHandler.postDelayed(this, layoutCheckDelay);
                                }
                            }
                        };
                        // Queues the first check instead of running it now, so even the first test
                        // of the size runs later from the handler queue.
                        mHandler.post(updateRunnable);
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed check is only logged and the user sees nothing.
                LogUtil.i(TAG, errorMsg);
            }
        });
    }

}
