/*
 * Shows one news article by id: a web view with the body, an ad, related suggestions and a bottom
 * bar for sharing and comments. onActivityCreated reads "newsId", and initView hides the content
 * behind a spinning loading image. initData then requests /article/detail, and the response fills
 * each view and builds the share data. The content is revealed by the web view's finished or
 * failed callback, or 500 ms after a successful response, whichever comes first. The bottom bar's
 * callbacks either post a new comment or open the comment list for the same article.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.platform.xchuang.Model.NewsDetailModel;
import com.android.platform.xchuang.Model.NewsPageModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.view.AdOneBigPicView;
import com.android.platform.xchuang.ui.view.DetailBottomView;
import com.android.platform.xchuang.ui.view.DetailWebView;
import com.android.platform.xchuang.ui.view.RelaivteRecommdView;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

public class NewsDetailsActivity extends SimpleBaseActivity implements DetailBottomView.OnButtomClickListener{
    private DetailWebView detail_webview;
    private AdOneBigPicView ad_one_big_pic;
    private RelaivteRecommdView relavite_recommd;
    private DetailBottomView details_bottom;
    /**
     * The article from the last successful detail load; null until then, and onCommentClick
     * refuses to post while it is null.
     */
    private NewsDetailModel entity;
    /**
     * Read from the "newsId" extra and 0 when absent. It serves as both the request id and the
     * article id passed to PostListActivity.
     */
    private int newsId;
    private LinearLayout ll_news_loading;
    private ImageView iv_news_loading;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        newsId = getIntent().getIntExtra("newsId", 0);

        setContentView(R.layout.activity_news_details);
    }

    @Override
    protected void initView() {
        detail_webview = (DetailWebView) findViewById(R.id.detail_webview);
        ad_one_big_pic = (AdOneBigPicView) findViewById(R.id.ad_one_big_pic);
        relavite_recommd = (RelaivteRecommdView) findViewById(R.id.relavite_recommd);
        details_bottom = (DetailBottomView) findViewById(R.id.details_bottom);
        // INVISIBLE keeps these views in the layout while they are hidden, so revealing them later
        // does not shift the page.
        detail_webview.setVisibility(View.INVISIBLE);
        ad_one_big_pic.setVisibility(View.INVISIBLE);
        relavite_recommd.setVisibility(View.INVISIBLE);
        ll_news_loading = (LinearLayout) findViewById(R.id.ll_news_loading);
        iv_news_loading = (ImageView) findViewById(R.id.iv_news_loading);



        // The image keeps spinning until one of the reveal paths hides ll_news_loading.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.progressbar);
        anim.start();
        iv_news_loading.startAnimation(anim);
    }
    @Override
    protected void onRightClick() {
        // Opens the comment list for this article; onCommentNumClick does the same thing.
        Intent intent = new Intent(this,PostListActivity.class);
        intent.putExtra("articleId", newsId);
        startActivity(intent);
    }


    @Override
    protected void setListener() {
        details_bottom.setOnBottomClickListener(this);
        detail_webview.setWebViewChangeListener(new DetailWebView.OnWebViewChangeListener() {
            @Override
            public void onLoading() {}

            @Override
            public void onLoadingFailed() {
                // A failed page load reveals the content and hides the loading view, exactly like
                // a finished load.
                detail_webview.setVisibility(View.VISIBLE);
                ad_one_big_pic.setVisibility(View.VISIBLE);
                relavite_recommd.setVisibility(View.VISIBLE);
                ll_news_loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFinished() {
                detail_webview.setVisibility(View.VISIBLE);
                ad_one_big_pic.setVisibility(View.VISIBLE);
                relavite_recommd.setVisibility(View.VISIBLE);
                ll_news_loading.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        getNewsDetailData(newsId);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getNewsDetailData(int article_id){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("article_id", article_id);
        XchuangHttpClient.get("/article/detail", jsonObject, new TypeModelHttpHandler<NewsPageModel>() {

            @Override
            public void onSuccess(NewsPageModel data) {
                // Each section is filled only when present: a null article leaves the web view and
                // bottom bar unset, an empty suggestion list leaves the recommendations empty, and
                // a null ad leaves the ad view empty.
                if(data != null){
                    if(data.getArticle() != null){
                        entity = data.getArticle();
                        if (entity != null) {
                            // The share entry takes the title and subtitle when they are non-null,
                            // plus a link built from the server root. For example, article 42
                            // gives the root followed by "/static/share.html?article_id=42".
                            ShareInfoEntity shareInfoEntity = new ShareInfoEntity();
                            if (entity.newsTitle != null) {
                                shareInfoEntity.setTitle(entity.newsTitle);
                            }

                            if (entity.subtitle != null) {
                                shareInfoEntity.setContent(entity.subtitle);
                            }

                            String url = ServerConfig.getServerRootUrl()+"/static/share.html"+"?article_id=" + entity.newsId;
                            shareInfoEntity.setUrl(url);

                            detail_webview.setData(NewsDetailsActivity.this, entity, shareInfoEntity);
                            details_bottom.setData(shareInfoEntity, ""+entity.newsId,NewsDetailsActivity.this);
                            // The count is stored as text, and onCommentClick later parses it back
                            // to increment it.
                            details_bottom.setComentNum(""+entity.comment_count);
                        }
                    }
                    if(data.getSuggest()!=null && data.getSuggest().size()>0){
                        relavite_recommd.initData(data.getSuggest());
                    }
                    if(data.getAd() != null){
                        ad_one_big_pic.setData(data.getAd());
                    }
                }

                // This runs even when data is null, so any successful response hides the loading
                // view after 500 ms. On failure, only a toast appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detail_webview.setVisibility(View.VISIBLE);
                        ad_one_big_pic.setVisibility(View.VISIBLE);
                        relavite_recommd.setVisibility(View.VISIBLE);
                        ll_news_loading.setVisibility(View.INVISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    public void onCommentClick(String comment) {
        JsonObject jsonObject = new JsonObject();
        if(entity==null){
            ToastUtil.show("评论失败!");
            return;
        }
        // The article id comes from the loaded entity, not from newsId.
        jsonObject.addProperty("article_id", entity.newsId);
        jsonObject.addProperty("content", comment);

        XchuangHttpClient.post("/comment/store", jsonObject, new TypeResultHttpHandler() {

            @Override
            public void onSuccess(int statusCode, String msg) {
                ToastUtil.show("评论成功");
                // Parses the shown count and adds one, so "7" becomes "8". The text must be a
                // plain integer, as set from comment_count.
                String num = details_bottom.getComentNum();
                details_bottom.setComentNum(""+(Integer.parseInt(num)+1));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show("评论失败");
            }
        });
    }

    @Override
    public void onCommentNumClick() {
        Intent intent = new Intent(this,PostListActivity.class);
        intent.putExtra("articleId", newsId);
        startActivity(intent);
    }
}
