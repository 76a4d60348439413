/*
 * Shows the event sign-up H5 page in a WebView and links it to native screens. initView registers
 * for EventBus, hides the WebView behind an animated loading overlay, turns on JavaScript, and
 * loads the apply page built from event_id and event_type, keeping its address in h5Uri.
 * MyWebViewClient keeps same-site navigation inside the WebView, sends tel: links to the dialer
 * and other links to the system, and lifts the overlay when a page finishes or fails. Page script
 * calls JsInteration to open native screens. Login, registration and payment events reload the
 * page, and the right title icon shares the event.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.android.platform.xchuang.Model.EventInfoModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.GameRegisterActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.activity.WebViewActivity;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.UmengUtils;
import com.android.platform.xchuang.view.TitleBar;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 赛事-->赛事详情-->报名
 */
public class ApplyEventFragment extends SimpleBaseFragment {
    private WebView webview;
    private TitleBar titleBar;
    private ProgressBar progressbar;
    private int event_id;//赛事id
    private int event_type;//赛事类型
    private View view;
    private Uri h5Uri;

    private LinearLayout ll_news_loading;
    private ImageView iv_news_loading;
    /**
     * Both ids travel in the arguments and are read back in onFragmentCreated.
     */
    public static ApplyEventFragment getInstance(int event_id,int event_type) {
        ApplyEventFragment fragment = new ApplyEventFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("event_id", event_id);
        bundle.putInt("event_type", event_type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // Without arguments both ids stay 0, and the pages are requested with those values.
        if (getArguments() != null) {
            event_id = getArguments().getInt("event_id");
            event_type = getArguments().getInt("event_type");
        }
        view = inflater.inflate(R.layout.fragment_webview, container, false);
        return view;
    }

    @Override
    protected void initView() {
        // The check keeps a second run of initView from registering again, which EventBus rejects
        // with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("赛事报名");
        titleBar.setRightIcon(R.mipmap.icon_share_web);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        webview = (WebView) findViewById(R.id.webview);
        ll_news_loading = (LinearLayout) findViewById(R.id.ll_news_loading);
        iv_news_loading = (ImageView) findViewById(R.id.iv_news_loading);
        // Spins the loading icon shown in the overlay until a page finishes or fails.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.progressbar);
        animation.start();
        iv_news_loading.startAnimation(animation);
        //先隐藏WebView，获取到数据后隐藏loading
        webview.setVisibility(View.INVISIBLE);
        ll_news_loading.setVisibility(View.VISIBLE);

        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);//关闭缩放工具
        // Page scripts reach JsInteration as the global object android; only its
        // @JavascriptInterface methods can be called from the page.
        webview.addJavascriptInterface(new JsInteration(), "android");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cId", event_id);
        jsonObject.addProperty("enroll_source", event_type); //赛事类型
        String load_url = XchuangHttpClient.getH5Url("/static/apply/apply.html", jsonObject);
        // Kept so that isH5Url can treat later navigation to the same scheme and host as part of
        // this page.
        h5Uri = Uri.parse(load_url);
        webview.loadUrl(load_url);

    }

    /**
     * Compares only scheme and host, ignoring case, path and query. A link to another path on the
     * same host counts as H5, while the same host under a different scheme does not. A null url or
     * unset h5Uri gives false, and a host-less h5Uri matches only URLs that have no host either.
     */
    private boolean isH5Url(String url) {
        if (h5Uri == null || url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        String scheme = h5Uri.getScheme();
        String host = h5Uri.getHost();
        return scheme != null && scheme.equalsIgnoreCase(target.getScheme())
                && (host == null ? target.getHost() == null : host.equalsIgnoreCase(target.getHost()));
    }

    @Override
    protected void onRightClick() {
        getToShare();
    }

    /**
     * Fetches the event with is_share set to 1, then shares its name, share_content and pic
     * together with a link to the share page. That link carries event_id as cId and enroll_source
     * 1, whatever event_type is. A null result or a failed request shares nothing and shows no
     * message.
     */
    private void getToShare(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("unline_match_id", event_id);
        jsonObject.addProperty("enroll_source", event_type);
        jsonObject.addProperty("is_share", 1);
        XchuangHttpClient.get("/unline_match/show", jsonObject, new TypeModelHttpHandler<EventInfoModel>() {
            @Override
            public void onSuccess(EventInfoModel data) {
                if (data != null) {
                    ShareInfoEntity shareInfoEntity = new ShareInfoEntity();
                    shareInfoEntity.setTitle(data.getName());
                    shareInfoEntity.setContent(data.getShare_content());
                    shareInfoEntity.setImgUrl(data.getPic());
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("cId", event_id);
                    jsonObject.addProperty("enroll_source", 1);
                    String shareUrl = XchuangHttpClient.getH5Url("/static/apply/applyShare.html", jsonObject);
                    shareInfoEntity.setUrl(shareUrl);
                    UmengUtils.getInstance(getActivity()).shareDisplayList(shareInfoEntity);
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Login, registration and payment success each rebuild and reload the same apply page so it
     * shows the new state; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        if (event.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)) {//登录成功刷新页面
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cId", event_id);
            jsonObject.addProperty("enroll_source", event_type); //赛事类型
            String load_url = XchuangHttpClient.getH5Url("/static/apply/apply.html", jsonObject);
            webview.loadUrl(load_url);
        }
        else if (event.getType().equals(MsgEvent.REG_SUCCESS_EVENT)) {//注册成功刷新页面
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cId", event_id);
            jsonObject.addProperty("enroll_source", event_type); //赛事类型
            String load_url = XchuangHttpClient.getH5Url("/static/apply/apply.html", jsonObject);
            webview.loadUrl(load_url);
        }
        //用于付款成功后刷新h5页面
        else if (event.getType().equals(MsgEvent.GAME_REGISTER_PAY_SUCCESS)){
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cId", event_id);
            jsonObject.addProperty("enroll_source", event_type); //赛事类型
            String load_url = XchuangHttpClient.getH5Url("/static/apply/apply.html", jsonObject);
            webview.loadUrl(load_url);
        }
    }
    /**
     * JS接口内部类
     */
    public class JsInteration {
        //参赛证
        @JavascriptInterface
        public void goPermit() {
            if (UserHelper.getIsLogin()) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("cId",event_id);
                String load_url = XchuangHttpClient.getH5Url("/static/apply/permit.html", jsonObject);
                WebViewActivity.launchActivity(context, load_url, "参赛证");
            } else {
                GlobalUtil.startActivity(context, HomeLoginActivity.class);
            }
        }
        //参赛报名或续费
        @JavascriptInterface
        public void goApply() {
            if (UserHelper.getIsLogin()) {
                GameRegisterActivity.launchActivity(context,event_id,event_type+"");
            } else {
                GlobalUtil.startActivity(context, HomeLoginActivity.class);
            }
        }
    }


    /**
     * 辅助Webview处理各种通知&请求事件的类
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * Returns true in every branch, so the WebView never follows a link by itself. Same-site
         * URLs are loaded explicitly, and anything that is neither tel: nor same-site is offered
         * to the system as ACTION_VIEW. If no app handles it, the exception is printed and the
         * page stays where it is.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer with the number, so the user confirms the call.
            if (url.startsWith("tel:")) {
                // Drops the four-character tel: prefix, which is then put back in front of the
                // number for the dial intent.
                String phoneCode = url.substring(4, url.length());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneCode));
                startActivity(intent);
            } else if (isH5Url(url)) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page resets the bar to 0 before onProgressChanged advances it.
            progressbar.setVisibility(View.VISIBLE);
            progressbar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is filled and hidden at once, but the overlay only lifts after the 500 ms
            // delay.
            progressbar.setProgress(100);
            progressbar.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webview.setVisibility(View.VISIBLE);
                    ll_news_loading.setVisibility(View.INVISIBLE);
                }
            }, 500);//延迟后再显示，解决加载问题
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // On a load error the overlay lifts at once, so the error page is not left hidden
            // behind the loading animation.
            webview.setVisibility(View.VISIBLE);
            ll_news_loading.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 辅助Webview处理Javascript的对话框,网站图标,网站标题等
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Mirrors the WebView's 0 to 100 load progress onto the bar.
            progressbar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}
