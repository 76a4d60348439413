/*
 * Shows a news article header (title, author, avatar, time, follow state, like count) above a
 * WebView that renders the article's HTML, with a share bar below it. Callers pass an Activity and
 * a model through one of the setData overloads, which store them and run initData to fill the
 * header and load the page; the WebView itself is configured once during construction. Taps on the
 * follow, like and share icons go through onClick to the follow and like requests, the login
 * screen or the share helper. Page progress, completion and failure are reported to an optional
 * OnWebViewChangeListener, and webDestory releases the WebView.
 */
package com.android.platform.xchuang.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.platform.xchuang.Model.NewsDetailModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.widget.share.OnShareItemClickListner;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.util.LogUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.util.UmengUtils;
import com.android.platform.xchuang.view.CircleImageView;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class DetailWebView extends LinearLayout implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks{
    /**
     * Set only by setData and used to start the login screen, request permissions and share, so a
     * setData call must come before any tap is handled.
     */
    private Activity context;
    private WebView mWebView;
    private NewsDetailModel entity;
    private OnWebViewChangeListener listener;
    /**
     * initData passes this value to loadData as HTML markup, so in the overloads that copy
     * news_content it holds page content rather than an address.
     */
    private String url;
    private LinearLayout layout_share;
    private ImageView iv_share_weibo, iv_share_qzone, iv_share_pyq, iv_share_wechat;
    private TextView tv_post_click_a_like, tv_news_title, tv_name, tv_time;
    private CircleImageView iv_head;
    private ImageView iv_follow;
    /**
     * Uses the hosting Context's class name, and only as the log tag.
     */
    private String TAG = getContext().getClass().getSimpleName();
    private WebSettings webSettings;
    /**
     * Only checked for null in onPageFinished; while it is null the delayed reveal of the share
     * bar is not scheduled there.
     */
    private Handler handler;
    /**
     * Guards the like request: it is cleared after a successful like so later taps send nothing,
     * and restored on failure so the user can retry.
     */
    private boolean isCanAddLike=true;
    private LinearLayout ll_news_top;
    /**
     * 分享信息
     */
    private ShareInfoEntity shareInfoEntity;

    public DetailWebView(Context context) {
        super(context);
        init();
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Renders the model's news_content and leaves shareInfoEntity unchanged; share taps are
     * ignored while it is null.
     */
    public void setData(Activity context, NewsDetailModel entity) {
        this.context = context;
        this.entity = entity;
        url = entity.news_content;
        initData();
    }

    /**
     * Same as the two-argument form, but also stores the share payload used by the four share
     * icons.
     */
    public void setData(Activity context, NewsDetailModel entity, ShareInfoEntity shareInfoEntity) {
        this.context = context;
        this.entity = entity;
        url = entity.news_content;
        this.shareInfoEntity = shareInfoEntity;
        initData();
    }

    /**
     * Renders the given markup instead of news_content.
     */
    public void setData(Activity context, NewsDetailModel entity,String url) {
        this.context = context;
        this.entity = entity;
        this.url = url;
        initData();
    }

    /**
     * Keeps the previously stored entity; initData shows and loads nothing while entity is null,
     * so one must already be set, for example through setEntity.
     */
    public void setData(Activity context,String url ){
        this.context=context;
        this.url = url;
        initData();
    }

    /**
     * Only stores the model; the header is not refreshed until initData runs from a setData call.
     */
    public void setEntity(NewsDetailModel entity) {
        this.entity = entity;
    }

    public void setWebViewChangeListener(OnWebViewChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 显示网页，隐藏分享栏
     */
    public void setWebViewShow() {
        mWebView.setVisibility(VISIBLE);
        layout_share.setVisibility(GONE);
    }

    private void init() {
        // Inflates the header layout into this LinearLayout and looks up its children; this has to
        // happen before initData or onClick touch any of these views.
        inflate(getContext(), R.layout.view_news_detail_header, this);
        ll_news_top = (LinearLayout) findViewById(R.id.ll_news_top);
        mWebView = (WebView) findViewById(R.id.my_webview);
        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        iv_share_weibo = (ImageView) findViewById(R.id.iv_share_weibo);
        iv_share_qzone = (ImageView) findViewById(R.id.iv_share_qzone);
        iv_share_pyq = (ImageView) findViewById(R.id.iv_share_pyq);
        iv_share_wechat = (ImageView) findViewById(R.id.iv_share_wechat);
        tv_post_click_a_like = (TextView) findViewById(R.id.tv_post_click_a_like);
        tv_news_title = (TextView) findViewById(R.id.tv_news_title);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_follow = (ImageView) findViewById(R.id.iv_follow);
        // Runs while url is still unset; it only applies settings and clients, and content arrives
        // later through initData.
        initWebView(url);

        setListener();
    }

    private void setListener() {
        iv_share_wechat.setOnClickListener(this);
        iv_share_weibo.setOnClickListener(this);
        iv_share_qzone.setOnClickListener(this);
        iv_share_pyq.setOnClickListener(this);
        iv_follow.setOnClickListener(this);
        tv_post_click_a_like.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every branch first checks the data it needs (entity or shareInfoEntity) and does nothing
        // when that is null.
        switch (view.getId()) {
            // A selected follow icon means the user already follows the author, so type 2
            // unfollows and type 1 follows; logged-out users are sent to the login screen instead.
            case R.id.iv_follow: {//关注
                if (entity != null) {
                    if (UserHelper.getIsLogin()) {
                        // 已经登陆
                        if (iv_follow.isSelected()) {
                            // 已经关注，取消关注
                            getFocus(2);
                        } else { //否则  去关注
                            getFocus(1);
                        }
                    } else {
                        // 未登陆
                        showLoginDialog();
                    }
                }
            }
            break;
            // Only one like can succeed per view, because isCanAddLike stays false after a
            // successful request.
            case R.id.tv_post_click_a_like: {//点赞
                if (entity != null) {
                    //请求点赞接口
                    if (isCanAddLike){
                        addLike(entity.newsId);
                    }
                }

            }
            break;
            // Both WeChat targets first check that the app is installed and otherwise show a
            // toast.
            case R.id.iv_share_wechat: {//微信
                if (shareInfoEntity != null) {
                    if (OnShareItemClickListner.isWeixinAvilible(context)) {
                        UmengUtils.getInstance(context).share(SHARE_MEDIA.WEIXIN, shareInfoEntity);
                    } else {
                        ToastUtil.show("手机未安装微信");
                    }
                }

            }
            break;
            case R.id.iv_share_pyq: {//朋友圈
                if (shareInfoEntity != null) {
                    if (OnShareItemClickListner.isWeixinAvilible(context)) {
                        UmengUtils.getInstance(context).share(SHARE_MEDIA.WEIXIN_CIRCLE, shareInfoEntity);
                    } else {
                        ToastUtil.show("手机未安装微信");
                    }
                }
            }
            break;
            // On Android 6.0 and later, QQ sharing goes through choicePhotoWrapper so that storage
            // permissions are held first; earlier versions share directly.
            case R.id.iv_share_qzone: //空间
                if (shareInfoEntity != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        choicePhotoWrapper();
                    } else {
                        UmengUtils.getInstance(context).share(SHARE_MEDIA.QQ, shareInfoEntity);
                    }
                }
                break;
            case R.id.iv_share_weibo: {
                if (shareInfoEntity != null) {
                    UmengUtils.getInstance(context).share(SHARE_MEDIA.SINA, shareInfoEntity);
                }
            }
            break;
            default:
                break;
        }
    }

    //初始化文章头部信息
    private void initData() {

        // With no entity, nothing in the header is filled and no page is loaded.
        if (entity != null) {
            tv_news_title.setText(entity.newsTitle);
            tv_name.setText(entity.nickname);
            tv_time.setText(entity.news_time);
            // is_focus 2 means not following; any other value shows the followed state.
            if (entity.is_focus == 2) {
                //未关注
                iv_follow.setSelected(false);
            } else {
                iv_follow.setSelected(true);
            }
            ImageLoadHelper.loadAsBitmapImage(entity.auther_pic, iv_head);
            // For example, like_num 12 shows "12人喜欢".
            tv_post_click_a_like.setText(entity.like_num + "人喜欢");
            // Renders the stored markup directly, with the UTF-8 charset carried in the MIME type.
            mWebView.loadData(url, "text/html; charset=UTF-8", null);
        }
    }

    /**
     * Loads an address over the network, unlike initData, which renders markup.
     */
    public void resultLoading(String url) {
        mWebView.loadUrl(url);
    }


    private void initWebView(String url) {
        webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are on for the article page, and cached content is used
        // before the network when it exists.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images are blocked during the first load so the text appears first;
        // onPageFinished lifts the block.
        webSettings.setBlockNetworkImage(true);
        mWebView.setWebViewClient(webViewClient);

        mWebView.setWebChromeClient(webChromeClient);

    }

    /**
     * WebView清除资源
     */
    public void webDestory() {
        // Stops loading and detaches child views before destroy; the WebView must not be used
        // afterwards.
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Reveals the WebView once progress passes 80 instead of waiting for onPageFinished;
            // onLoading fires on every progress update above 80, so it can run several times for
            // one page.
            if (newProgress > 80) {
                mWebView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onLoading();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtil.d(TAG, url + "");
            return false;
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            LogUtil.d(TAG, url);

            super.onLoadResource(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            LogUtil.d(TAG, url + "开始加载");

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.e(TAG, failingUrl + "加载失败--------------");
            view.setVisibility(View.GONE);
            view.stopLoading();

            view.clearView();
            layout_share.setVisibility(View.GONE);
            if (listener != null) {
                listener.onLoadingFailed();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            LogUtil.d(TAG, "加载完成" + url);
            // Lifts the image block set in initWebView so that images held back during loading are
            // fetched now.
            webSettings.setBlockNetworkImage(false);
            if (listener != null) {
                listener.onLoadingFinished();
            }

            if (handler != null) {
                // The share bar appears one second after the page finishes.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 底部按钮延迟加载
                        layout_share.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }


        }

    };


    /**
     * 当前页面webview状态监听
     */

    public interface OnWebViewChangeListener {
        /**
         * Called from the WebView clients: onLoadingFinished from onPageFinished, onLoadingFailed
         * from onReceivedError, and onLoading from progress above 80.
         */
        void onLoadingFinished();

        void onLoadingFailed();

        void onLoading();
    }

    /**
     * 分享
     *
     * @param entity
     */
    private void showShareDialog(NewsDetailModel entity) {
        // Builds a share payload from the url field and, when it is not null, the title, then
        // opens the share dialog.
        ShareInfoEntity shareInfoEntity = new ShareInfoEntity();
        shareInfoEntity.setUrl(this.url);
        if (entity.newsTitle != null) {
            shareInfoEntity.setTitle(entity.newsTitle);
        }
        DialogUtil.showShareDialog(context, shareInfoEntity);
    }

    /**
     * 跳转登录页
     */
    protected void showLoginDialog() {
        // Starts HomeLoginActivity from the stored Activity.
        Intent intent = new Intent(context, HomeLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 关注/取消关注
     */
    private void getFocus(final int focusStatus) {
        // type 1 follows and 2 unfollows the article's author; on success the follow icon's
        // selected state is set to match, and on failure the server message is shown and the icon
        // keeps its state.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", focusStatus);
        jsonObject.addProperty("focus_uid", entity.autherId);

        XchuangHttpClient.get("/user/focus", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                if (focusStatus == 1) {// 关注
                    iv_follow.setSelected(true);
                } else {
                    iv_follow.setSelected(false);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show( errorMsg);
            }
        });
    }

    /**
     * 文章点赞
     */
    private void addLike(int article_id) {
        // On success the label shows like_num plus one, e.g. 12 becomes "13人喜欢"; the model's
        // like_num itself is not changed.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("article_id", article_id);
        XchuangHttpClient.get("/article/like", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
              isCanAddLike=true;
            }

            @Override
            public void onSuccess(int statusCode, String msg) {
              tv_post_click_a_like.setText(entity.like_num+1+"人喜欢");
                isCanAddLike=false;
            }
        });
    }


    //开始分享

    private final int REQUEST_CODE_PERMISSION_READ_STORY=123;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The toast appears only when the denied request is the share permission request (code
        // 123).
        if (requestCode == REQUEST_CODE_PERMISSION_READ_STORY){
            Toast.makeText(context, "您拒绝了「分享」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this view and reruns the annotated choicePhotoWrapper once every
        // permission is granted; this happens only if the host Activity forwards its result here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Shares to QQ when both storage permissions are held; otherwise it asks for them with the
     * rationale text, and EasyPermissions calls this method again after they are granted.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_READ_STORY)
    private void choicePhotoWrapper(){
        //读写权限
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if(EasyPermissions.hasPermissions(context, perms)){
            // Already have permission, do the thing
            UmengUtils.getInstance(context).share(SHARE_MEDIA.QQ, shareInfoEntity);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(context, "分享需要以下权限:\n\n1.读写权限", REQUEST_CODE_PERMISSION_READ_STORY, perms);
        }
    }

}
