/*
 * Shows one video article, identified by the videoId extra, with its player, related suggestions
 * and a bottom bar for sharing and commenting. initData requests the article detail. On success
 * the player view gets the article, the bottom bar gets share info and the comment count, and the
 * suggestion list is filled when it is non-empty. Posting a comment needs the article to have
 * loaded, and a successful post raises the displayed count by one. The lifecycle methods forward
 * resume and pause to GSYVideoManager, release all players on destroy, and let the back key leave
 * full screen before closing.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.platform.xchuang.Model.NewsDetailModel;
import com.android.platform.xchuang.Model.NewsPageModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.view.DetailBottomView;
import com.android.platform.xchuang.ui.view.DetailVideoView;
import com.android.platform.xchuang.ui.view.RelaivteRecommdView;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoDetailsActivity extends SimpleBaseActivity implements DetailBottomView.OnButtomClickListener {

    private DetailVideoView detail_video_view;
    private RelaivteRecommdView relavite_recommd;
    private DetailBottomView details_bottom;
    private NewsDetailModel entity;
    /**
     * Is 0 when the extra is missing. It is sent as article_id in the detail request and as the
     * articleId extra to the comment list.
     */
    private int videoId;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        videoId = getIntent().getIntExtra("videoId", 0);
        setContentView(R.layout.activity_video_details);
    }

    @Override
    protected void initView() {
        detail_video_view = (DetailVideoView) findViewById(R.id.detail_video_view);
        relavite_recommd = (RelaivteRecommdView) findViewById(R.id.relavite_recommd);
        details_bottom = (DetailBottomView) findViewById(R.id.details_bottom);
    }

    @Override
    protected void setListener() {
        details_bottom.setOnBottomClickListener(this);
    }

    @Override
    protected void initData() {
        getNewsDetailData(videoId);
    }

    private void getNewsDetailData(int article_id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("article_id", article_id);
        XchuangHttpClient.get("/article/detail",  jsonObject, new TypeModelHttpHandler<NewsPageModel>(){
            @Override
            public void onSuccess(NewsPageModel data) {
                // Each level of the response is null-checked, so a partial reply fills only the
                // views it has data for.
                if (data != null) {
                    if (data.getArticle() != null) {
                        entity = data.getArticle();
                        if (entity != null) {
                            detail_video_view.setData(VideoDetailsActivity.this, entity);
                            ShareInfoEntity shareInfoEntity = new ShareInfoEntity();
                            shareInfoEntity.setTitle(entity.subtitle);
                            // The share link is the server root plus the article id. For example,
                            // article 42 gives root + /static/shareV.html?article_id=42.
                            String shareUrl = ServerConfig.getServerRootUrl() + "/static/shareV.html?article_id=" + entity.newsId;
                            shareInfoEntity.setUrl(shareUrl);
                            shareInfoEntity.setContent(entity.news_content);
                            details_bottom.setData(shareInfoEntity, entity.newsId + "", VideoDetailsActivity.this);
                            details_bottom.setComentNum(entity.comment_count + "");
                        }
                    }
                    // Suggestions are only passed on when the list is present and non-empty.
                    if (data.getSuggest() != null && data.getSuggest().size() > 0) {
                        relavite_recommd.initData(data.getSuggest());
                    }
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }


    @Override
    public void onCommentClick(String comment) {
        JsonObject jsonObject = new JsonObject();
        // entity stays null until the detail request succeeds, so a comment sent before then only
        // shows a failure toast.
        if (entity == null) {
            ToastUtil.show("评论失败!");
        } else {
            jsonObject.addProperty("article_id", entity.newsId);
            jsonObject.addProperty("content", comment);
            XchuangHttpClient.post("/comment/store", jsonObject, new TypeResultHttpHandler() {
                @Override
                public void onSuccess(int statusCode, String msg) {
                    String num = details_bottom.getComentNum();
                    // The count is stored as text in the bottom bar, so it is parsed, incremented
                    // and written back; for example, "7" becomes "8". Text that is not an integer
                    // would make parseInt throw NumberFormatException.
                    details_bottom.setComentNum((Integer.parseInt(num) + 1) + "");
                    ToastUtil.show("评论成功");
                }
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ToastUtil.show("评论失败");
                }
            });
        }

    }

    @Override
    public void onCommentNumClick() {
        Intent intent = new Intent(VideoDetailsActivity.this, PostListActivity.class);
        // Uses the id from the launching intent, not entity.newsId, so this works even before the
        // detail has loaded.
        intent.putExtra("articleId", videoId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
        detail_video_view.setFocusable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases all GSY players when the screen is destroyed.
        GSYVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // While the player is in a full-screen window, back only leaves that mode and keeps the
        // activity open.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }



}
