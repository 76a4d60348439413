/*
 * Shows a web page whose full address arrives as the "url" extra and is loaded as given with
 * JavaScript enabled, and offers sharing from the title bar for three kinds of page. The address
 * decides both whether initView shows the share icon and which branch of onRightClick builds the
 * share entity; for the permit page, match details are fetched from the server before sharing.
 * MyWebViewClient handles navigation inside the page, while a loading view covers the WebView
 * until the first page finishes or fails.
 */
package com.android.platform.xchuang.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.platform.xchuang.Model.EventInfoModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.StringUtils;
import com.android.platform.xchuang.util.UmengUtils;
import com.android.platform.xchuang.view.TitleBar;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * WebView
 *
 */
@SuppressLint("JavascriptInterface")
public class WebViewActivity extends SimpleBaseActivity {
    private TitleBar titleBar;
    private WebView webview;
    private ProgressBar progressbar;
    private LinearLayout ll_news_loading;
    private ImageView iv_news_loading;
    private String titleStr;
    private String url;

    /**
     * url must be a complete address, as callers such as toBecomeVip build it with getH5Url;
     * unlike WebJSViewActivity, no parameters are added here.
     */
    public static void launchActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initView() {
        titleStr = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(titleStr);
        // Each path that shows the share icon here needs a matching branch in onRightClick.
        if (url.contains("web/apply/apply")){
            titleBar.setRightIcon(R.mipmap.icon_share_web);
        }
        if (url.contains("/static/apply/permit.html")){
            titleBar.setRightIcon(R.mipmap.icon_share_web);
        }
        if (url.contains("/static/personal/myVip.html")){
            titleBar.setRightIcon(R.mipmap.icon_share_web);
        }

        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        webview = (WebView) findViewById(R.id.webview);
        ll_news_loading = (LinearLayout) findViewById(R.id.ll_news_loading);
        iv_news_loading = (ImageView) findViewById(R.id.iv_news_loading);

        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.progressbar);

        rotateAnimation.start();
        iv_news_loading.startAnimation(rotateAnimation);
        webview.setVisibility(View.INVISIBLE);
        ll_news_loading.setVisibility(View.VISIBLE);

        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // No JavaScript bridge is attached in this activity, so page script cannot call into the
        // app.
        webview.loadUrl(url);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Inside each branch a local named url shadows the field, so after its declaration url
        // means the share link, not the page address.
        if (url.contains("web/apply/apply")) {
            ShareInfoEntity entity = new ShareInfoEntity();
            entity.setTitle("【中玩杯】狼人杀北京超级杯赛！正式开启报名！！");
            entity.setContent("");
            String url = "http://app.example/web/apply/applyShare.php";
            entity.setUrl(url);
            String pic_url = "http://oss.aliyuncs.com/xinchuang/itoc/images/99ceaef3-c43f-4898-ae64-24a831ac3648.png";
            entity.setImgUrl(pic_url);
            UmengUtils.getInstance(this).shareDisplayList(entity);
        } else if (url.contains("/static/personal/myVip.html")){
            ShareInfoEntity entity = new ShareInfoEntity();
            entity.setTitle("中玩家VIP" );
            entity.setContent("充值终身9.5折");
            String url = ServerConfig.getServerRootUrl() + "/static/personal/inviteShare.html?user_id=" + UserHelper.getUserId();
            entity.setUrl(url);
            UmengUtils.getInstance(this).shareDisplayList(entity);
        } else if (url.contains("/static/apply/permit.html")){
            // Example: a page address ending in permit.html?cId=42 yields event_id "42"; without
            // cId the value is null and is still passed on.
            Map<String , String> result = StringUtils.URLRequest(url);
            String event_id = result.get("cId");
            getToShare(event_id);
        }
    }

    private void getToShare(final String event_id){
        JsonObject signupJSON = new JsonObject();
        signupJSON.addProperty("unline_match_id",event_id);
        signupJSON.addProperty("enroll_source",1);
        signupJSON.addProperty("is_share",1);
        // The share sheet opens only from the reply, so nothing appears until this request
        // succeeds.
        XchuangHttpClient.get("/unline_match/show",signupJSON,new TypeModelHttpHandler<EventInfoModel>(){
            @Override
            public void onSuccess(final EventInfoModel data) {
                // A null body or a failed request leaves the screen unchanged, and no error is
                // shown.
                if (data!=null){
                    ShareInfoEntity entity = new ShareInfoEntity();
                    entity.setTitle(data.getName());
                    entity.setContent(data.getShare_content());
                    entity.setImgUrl(data.getPic());
                    JsonObject signupJSON = new JsonObject();
                    signupJSON.addProperty("cId",event_id);
                    signupJSON.addProperty("enroll_source",1);
                    // The shared link points to applyShare.html and carries the same cId with
                    // enroll_source 1.
                    String shareUrl = XchuangHttpClient.getH5Url("/static/apply/applyShare.html",signupJSON);
                    entity.setUrl(shareUrl);
                    UmengUtils.getInstance(WebViewActivity.this).shareDisplayList(entity);
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {}
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // true is returned for every URL: tel: links go to the dialer, http and https links
            // are loaded in this WebView, and any other scheme is not loaded at all.
            if (url.startsWith("tel:")) {
                String phoneCode = url.substring(4, url.length());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneCode));
                startActivity(intent);
            } else if (url.startsWith("http") || url.startsWith("https")){
                view.loadUrl(url);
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
            progressbar.setProgress(100);
            progressbar.setVisibility(View.GONE);
            // The loading view stays up for 200 ms after the page finishes before the page is
            // revealed, shorter than the 500 ms in WebJSViewActivity.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    webview.setVisibility(View.VISIBLE);
                    ll_news_loading.setVisibility(View.INVISIBLE);
                }
            }, 200);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors reveal the WebView at once, so the spinner is not left covering it.
            webview.setVisibility(View.VISIBLE);
            ll_news_loading.setVisibility(View.INVISIBLE);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webview, int newProgress) {
            super.onProgressChanged(webview, newProgress);
            // Progress from 0 to 100 feeds the bar that onPageStarted and onPageFinished reset.
            progressbar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webview, String title) {
            super.onReceivedTitle(webview, title);
        }

    }
}
