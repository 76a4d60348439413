/*
 * Hosts an in-app web page whose path arrives as the "url" extra, builds a full address from it
 * with page-specific query parameters, and exposes a JavaScript bridge named "android" that lets
 * the page open more pages, the login, membership or first-recharge screens, or the dialer. The
 * path decides three things that must stay in step: which title-bar control initView shows, what
 * onRightClick does, and which parameters getLoadUrl adds. match_id, guess_id and store_id are
 * read once from the intent and reused by the bridge and by reloads. Login and withdrawal events
 * from EventBus reload the page on the main thread.
 */
package com.android.platform.xchuang.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.UmengUtils;
import com.android.platform.xchuang.view.TitleBar;
import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * WebView
 *
 */
@SuppressLint("JavascriptInterface")
public class WebJSViewActivity extends SimpleBaseActivity implements EasyPermissions.PermissionCallbacks {
    private TitleBar titleBar;
    private WebView webview;
    private ProgressBar progressbar;
    private LinearLayout ll_news_loading;
    private ImageView iv_news_loading;
    private String title;
    private String func_url;
    private String load_url;
    /**
     * Each id stays 0 when the launching overload did not supply it: the store overload leaves
     * match_id and guess_id at 0, and the other overload leaves store_id at 0.
     */
    private int match_id = 0;
    private int guess_id = 0;
    private int store_id = 0;
    /**
     * Set by the page through callTell and read by toCallTel, including when EasyPermissions calls
     * toCallTel again after the permission is granted.
     */
    private String tel_num;

    /**
     * Pass a site-relative path such as "/static/guessWin.html"; getLoadUrl in the new instance
     * adds match_id and guessing_id as parameters, so both ids travel with the page.
     */
    public static void launchActivity(Context context, String url, String title,int match_id,int guess_id) {
        Intent intent = new Intent(context, WebJSViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("match_id",match_id);
        intent.putExtra("guess_id",guess_id);
        context.startActivity(intent);
    }

    /**
     * Used for the store page, whose address carries only the store id, under the key "id".
     */
    public static void launchActivity(Context context, String url, String title,int store_id) {
        Intent intent = new Intent(context, WebJSViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("store_id",store_id);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        // Registered here so onEventMainThread receives login and withdrawal events while this
        // screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        // func_url must be non-null, because every contains check below and in onRightClick and
        // getLoadUrl dereferences it.
        func_url = getIntent().getStringExtra("url");
        match_id = getIntent().getIntExtra("match_id",0);
        guess_id = getIntent().getIntExtra("guess_id",0);
        store_id = getIntent().getIntExtra("store_id",0);

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(title);
        // Each icon or text set here pairs with a branch of onRightClick, so adding a page means
        // updating both places.
        if (func_url.contains("/static/discover/VIP.html")){
            titleBar.setRightIcon(R.mipmap.icon_share_web);
        }
        if (func_url.contains("/static/competitionDetails.html") || func_url.contains("/static/werwolfDetails.html")){
           titleBar.setRightIcon(R.mipmap.game_info_icon);
        } else if (func_url.contains("/static/personal/myBrokerage.html")){
            titleBar.setRightText("提现");
        }

        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        webview = (WebView) findViewById(R.id.webview);
        ll_news_loading = (LinearLayout) findViewById(R.id.ll_news_loading);
        iv_news_loading = (ImageView) findViewById(R.id.iv_news_loading);

        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.progressbar);

        rotateAnimation.start();
        iv_news_loading.startAnimation(rotateAnimation);
        // The page stays hidden behind the spinning loading view until onPageFinished or
        // onReceivedError reveals it.
        webview.setVisibility(View.INVISIBLE);
        ll_news_loading.setVisibility(View.VISIBLE);

        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // Page script reaches the JsInteration methods through the global object android, for
        // example android.toWin("12").
        webview.addJavascriptInterface(new JsInteration(),"android");
        // The built address is kept in load_url; reloads in onEventMainThread rebuild it rather
        // than reuse it.
        load_url = getLoadUrl();
        webview.loadUrl(load_url);
    }

    /**
     * 页面地址：店铺页带店铺id，佣金页不带参数，其余带赛事和竞猜id
     */
    private String getLoadUrl() {
        // Example: a store path with store_id 7 gets {"id":7}; the brokerage path gets no
        // parameters; any other path, say with match_id 3 and guess_id 12, gets
        // {"match_id":3,"guessing_id":12}. The key is guessing_id, not guess_id.
        if (func_url.contains("/static/discover/store.html")){
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id",store_id);
            return XchuangHttpClient.getH5Url(func_url,jsonObject);
        } else if (func_url.contains("/static/personal/myBrokerage.html")){
            //我的佣金
            return XchuangHttpClient.getH5Url(func_url,null);
        } else {
            JsonObject signupJSON = new JsonObject();
            signupJSON.addProperty("match_id",match_id);
            signupJSON.addProperty("guessing_id",guess_id);
            return XchuangHttpClient.getH5Url(func_url,signupJSON);
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The competition and werewolf pages open the required-reading page as a new instance of
        // this activity with the current ids, so its getLoadUrl adds the same match_id and
        // guessing_id.
        if (func_url.contains("/static/competitionDetails.html") || func_url.contains("/static/werwolfDetails.html")){
            // 赛事必读页面
            launchActivity(this,"/static/competitionInfor.html","赛事必读",match_id,guess_id);
        } else if (func_url.contains("/static/personal/myBrokerage.html")){
            // 提现
            GlobalUtil.startActivity(context, CashActivity.class);
        } else if (func_url.contains("/static/discover/VIP.html")){
            // Vip
            ShareInfoEntity entity = new ShareInfoEntity();
            entity.setTitle("100元话费充值只需95元" );
            entity.setContent("新用户享受首次充值9.5折/购买中玩家VIP终身9.5折");
            // This shared link is built on the server root rather than through getH5Url, so it
            // carries no parameters.
            String url = ServerConfig.getServerRootUrl() + "/static/discover/VIPShare.html";
            entity.setUrl(url);
            UmengUtils.getInstance(this).shareDisplayList(entity);
        }
    }

    /**
     * Request code 1001 links this method to the request below and to onPermissionsDenied. Once
     * CALL_PHONE is granted, EasyPermissions calls this method again, which is why
     * onPermissionsGranted can stay empty.
     */
    @AfterPermissionGranted(1001)
    private void toCallTel() {
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // An empty or null number opens nothing, even when the permission is held.
            if (!TextUtils.isEmpty(tel_num)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tel_num));
                startActivity(intent);
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "打电话需要以下权限:\n\n1.调用电话", 1001, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can dispatch it to the callbacks and to
        // the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing to do here: the annotated toCallTel runs again on grant and dials tel_num.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1001) {
            Toast.makeText(this, "您拒绝了「拨打电话」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Because true is returned below, the WebView never navigates on its own, and each
            // branch decides what happens. Example: "tel:12345" is cut to "12345" and rebuilt as
            // "tel:12345" for the dialer, which opens with the number filled in.
            if (url.startsWith("tel:")) {
                String phoneCode = url.substring(4, url.length());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneCode));
                startActivity(intent);
            } else if (url.startsWith(ServerConfig.getServerRootUrl() + "/")) {
                view.loadUrl(url);
            } else {
                // 站外链接交给浏览器打开，不在带有原生接口的页面中加载
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the link, the tap is dropped and the current page
                    // stays.
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is hidden when the page finishes; onPageStarted shows it again for the next
            // navigation.
            progressbar.setProgress(100);
            progressbar.setVisibility(View.GONE);
            // The loading view stays up for a further 500 ms after the page finishes, and only
            // then is the WebView shown.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    webview.setVisibility(View.VISIBLE);
                    ll_news_loading.setVisibility(View.INVISIBLE);
                }
            }, 500);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // On error the WebView is shown at once, so the error state is visible instead of the
            // spinner.
            webview.setVisibility(View.VISIBLE);
            ll_news_loading.setVisibility(View.INVISIBLE);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webview, int newProgress) {
            super.onProgressChanged(webview, newProgress);
            // newProgress runs from 0 to 100 and drives the same bar that onPageStarted and
            // onPageFinished reset.
            progressbar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webview, String title) {
            super.onReceivedTitle(webview, title);
        }

    }

    public class JsInteration {

        @JavascriptInterface
        public void toPromoted(String guessingId){
            // guessingId must be decimal integer text, because Integer.valueOf throws
            // NumberFormatException otherwise. Example: toPromoted("12") with match_id 3 opens
            // guessPromoted.html, which then loads with match_id 3 and guessing_id 12.
            launchActivity(WebJSViewActivity.this,"/static/guessPromoted.html","赛事竞猜",match_id,Integer.valueOf(guessingId));
        }

        @JavascriptInterface
        public void toWin(String guessingId){
            // Same pattern as toPromoted with a different target path; the match id always comes
            // from this screen.
            launchActivity(WebJSViewActivity.this,"/static/guessWin.html","赛事竞猜",match_id,Integer.valueOf(guessingId));
        }

        @JavascriptInterface
        public void toLogin(){
            GlobalUtil.startActivity(WebJSViewActivity.this, HomeLoginActivity.class);
        }

        @JavascriptInterface
        public void toWolf(String guessingId){
            launchActivity(WebJSViewActivity.this,"/static/guessWolf.html","赛事竞猜",match_id,Integer.valueOf(guessingId));
        }

        @JavascriptInterface
        public void toGuessWin(String guessingId){
            // The result pages follow the same pattern, one page per kind of guess.
            launchActivity(WebJSViewActivity.this,"/static/guessWinResult.html","赛事竞猜",match_id,Integer.valueOf(guessingId));
        }

        @JavascriptInterface
        public void toGuessPromoted(String guessingId){
            launchActivity(WebJSViewActivity.this,"/static/guessPromotedResult.html","赛事竞猜",match_id,Integer.valueOf(guessingId));
        }

        @JavascriptInterface
        public void toGuessWolf(String guessingId){
            launchActivity(WebJSViewActivity.this,"/static/guessWolfResult.html","赛事竞猜",match_id,Integer.valueOf(guessingId));
        }

        @JavascriptInterface
        public void toBecomeVip(){
            // Three outcomes: a logged-in VIP gets the VIP page in WebViewActivity, a logged-in
            // user without VIP gets MemberActivity, and a user who is not logged in gets login.
            // WebViewActivity loads its address as given, so the address is built with getH5Url
            // here.
            if (UserHelper.getIsLogin()) {
                if (UserHelper.getIsVIp()) {
                    //VIP用户
                    WebViewActivity.launchActivity(context, XchuangHttpClient.getH5Url("/static/personal/myVip.html", null) , "我的VIP");
                } else {
                    //非VIP用户
                    GlobalUtil.startActivity(context, MemberActivity.class);
                }
            } else {
                //未登录，跳登录
                GlobalUtil.startActivity(context, HomeLoginActivity.class);
            }
        }

        @JavascriptInterface
        public void toFirstRecharge(){
            // Users who are not logged in are sent to login instead of the first-recharge screen.
            if (UserHelper.getIsLogin()) {
                GlobalUtil.startActivity(context,FirstChargeActivity.class);
            } else {
                GlobalUtil.startActivity(context, HomeLoginActivity.class);
            }
        }

        @JavascriptInterface
        public void callTell(String tell){
            // The number is stored first because toCallTel reads it from the field, and may run
            // again later after the permission prompt.
            tel_num = tell;
            toCallTel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        if (event.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)) {
            // 登录后按initView的参数重新加载，带上新的api_token
            load_url = getLoadUrl();
            webview.loadUrl(load_url);
        } else if (event.getType().equals(MsgEvent.WITH_DRAW_SUCCESS)){
            // After a withdrawal the page reloads with no parameters, whatever its path, unlike
            // getLoadUrl, which adds ids for most pages.
            load_url = XchuangHttpClient.getH5Url(func_url,null);
            webview.loadUrl(load_url);
        }
    }
}
