/*
 * Page that shows one URL in a WebView under the title bar. getInstance puts url and title into
 * the arguments, onFragmentCreated reads them back, and initView sets the title, starts the
 * loading animation and loads the page. Because the base class reuses its view, the page loads
 * once per fragment instance.
 */
package com.android.platform.xchuang.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;

/**
 * 网页页面：标题栏加WebView，加载传入的url
 */
public class WebViewFragment extends SimpleBaseFragment {

    private String url;
    private String title;
    private ProgressBar progressbar;
    private LinearLayout ll_news_loading;

    public static WebViewFragment getInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keys must match those written in getInstance. Without arguments, url and title stay
        // null.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            title = getArguments().getString("title");
        }
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    protected void initView() {
        // titleBar is filled by the base class after onFragmentCreated, so the layout must contain
        // R.id.titleBar or this line fails.
        titleBar.setTitle(title);
        progressbar = findViewById(R.id.progressbar);
        ll_news_loading = findViewById(R.id.ll_news_loading);
        ImageView iv_news_loading = findViewById(R.id.iv_news_loading);
        iv_news_loading.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.progressbar));
        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading overlay once a page finishes loading.
                ll_news_loading.setVisibility(View.GONE);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // The bar is visible only while progress is below 100: 40 shows it, 100 hides it.
                progressbar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webview.loadUrl(url);
    }
}
