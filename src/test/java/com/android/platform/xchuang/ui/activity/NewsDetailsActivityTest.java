/*
 * Robolectric tests for the article detail screen, run against the local ApiServer that
 * TestUtil.serverWithUser1 prepares for user 1. Each test opens NewsDetailsActivity through open
 * with a newsId extra. It waits for the server reply to fill the header views, then drives taps
 * and checks both the screen and the server. requests counts matching lines in ApiServer.log, and
 * lastComment reads the newest stored comment from ApiServer.state. The first test reads, likes,
 * comments, opens a related article and shares, in that order, because each step's asserted counts
 * assume the steps before it.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityTest {

    @Before
    public void setUp() {
        // Each test starts from TestUtil's server for user 1; the like, comment and follow states
        // asserted below assume that starting data.
        TestUtil.serverWithUser1();
    }

    /**
     * setup() takes the activity through create, start and resume with the article id under the
     * "newsId" extra. The detail request it starts answers asynchronously, so callers must wait
     * before reading the header views.
     */
    private NewsDetailsActivity open(int newsId) {
        Intent intent = new Intent().putExtra("newsId", newsId);
        return Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
    }

    /**
     * Counts log lines equal to the whole given text, e.g. "GET /article/like 200". Tests use it
     * to prove that a second tap sent nothing, or that a page was fetched a second time.
     */
    private static long requests(String line) {
        return ApiServer.log().stream().filter(l -> l.equals(line)).count();
    }

    @Test
    public void readLikeCommentOpenRelatedAndShare() {
        NewsDetailsActivity activity = open(1);
        View header = activity.findViewById(R.id.detail_webview);
        // The header is filled only when the detail reply arrives, so the title is polled until it
        // is non-empty before anything is asserted.
        waitUntil(() -> !text(header, R.id.tv_news_title).isEmpty());
        assertEquals("城市狼人杀公开赛开赛", text(header, R.id.tv_news_title));
        assertEquals("阿强", text(header, R.id.tv_name));
        WebView web = header.findViewById(R.id.my_webview);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("本周末在北京、上海两地开赛"));
        // the page runs JavaScript, and its load end reveals it at once
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Robolectric's WebView never loads the page itself, so the client's page-load callbacks
        // are fired by hand to reach the load-end code.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_news_loading).getVisibility());
        // Advancing the clock 500 ms shows that no delayed step brings the loader back after the
        // load end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_news_loading).getVisibility());
        assertEquals(View.VISIBLE, header.getVisibility());

        // one like counts; the next tap sends nothing
        assertEquals("1人喜欢", text(header, R.id.tv_post_click_a_like));
        // The first tap raises the count from 1 to 2, which the test waits for before tapping
        // again.
        header.findViewById(R.id.tv_post_click_a_like).performClick();
        waitUntil(() -> text(header, R.id.tv_post_click_a_like).equals("2人喜欢"));
        header.findViewById(R.id.tv_post_click_a_like).performClick();
        // Idling the main looper runs anything the second tap posted, so the log count of exactly
        // 1 proves that no second like request went out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests("GET /article/like 200"));

        // comment from the bottom bar: an empty one is refused, then the count rises
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.tv_comment_num));
        // Tapping the bottom-bar comment view opens a dialog; getLatestDialog returns it without a
        // reference from the activity.
        activity.findViewById(R.id.tv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with the field empty must only toast and leave the count at 2.
        dialog.findViewById(R.id.dialog_comment_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("期待直播");
        dialog.findViewById(R.id.dialog_comment_submit).performClick();
        // A successful comment raises the bottom count from 2 to 3, and the same text is the last
        // entry in the server's comments array.
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_comment_num).equals("3"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("期待直播", lastComment().get("content").getAsString());

        // related articles: the newest others of the column
        RecyclerView related = activity.findViewById(R.id.relavite_recommd).findViewById(R.id.recycler);
        // A RecyclerView creates no rows until it has been measured and laid out, so a 480x800
        // pass is forced before any row is looked up by position.
        related.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        related.layout(0, 0, 480, 800);
        assertEquals(3, related.getAdapter().getItemCount());
        // Row 1 of the three related articles must start another detail screen for article 11.
        related.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("newsId", 0));

        // the share row under the article: no WeChat here; Weibo shares at once
        header.findViewById(R.id.iv_share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机未安装微信", ShadowToast.getTextOfLatestToast());
        header.findViewById(R.id.iv_share_weibo).performClick();
        assertEquals(SHARE_MEDIA.SINA, ShareAction.getLast().getPlatform());

        // The title-bar share carries the article's share page with article_id=1 and the article
        // title.
        activity.findViewById(R.id.iv_share).performClick();
        assertTrue(ShareAction.getLast().getMedia().getUrl().endsWith("/static/share.html?article_id=1"));
        assertEquals("城市狼人杀公开赛开赛", ShareAction.getLast().getMedia().getTitle());
    }

    @Test
    public void followNeedsLoginAndToggles() {
        NewsDetailsActivity activity = open(1);
        View follow = activity.findViewById(R.id.iv_follow);
        // The author name comes with the same detail reply that sets the follow state, so waiting
        // for it makes isSelected meaningful.
        waitUntil(() -> !text(activity.findViewById(R.id.detail_webview), R.id.tv_name).isEmpty());
        // user 1 follows the author, user 2
        assertTrue(follow.isSelected());
        // Unfollowing must clear the selection and remove the follow record for author 2 from the
        // server.
        follow.performClick();
        waitUntil(() -> !follow.isSelected());
        assertFalse(ApiServer.state().getAsJsonArray("follows").toString().contains("\"focus_uid\":2"));
        // opened again, the page shows the author not followed; a tap follows
        NewsDetailsActivity again = open(1);
        View followAgain = again.findViewById(R.id.iv_follow);
        // Both activities fetch the same article, so the test waits until the log holds two detail
        // requests; only then does followAgain show the new server state.
        waitUntil(() -> requests("GET /article/detail 200") == 2);
        assertFalse(followAgain.isSelected());
        followAgain.performClick();
        waitUntil(followAgain::isSelected);

        // After logout, both following and commenting on the first activity start
        // HomeLoginActivity instead of sending a request.
        UserHelper.logout();
        follow.performClick();
        assertEquals(HomeLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_comment).performClick();
        assertEquals(HomeLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissingArticleShowsTheServersWordAndKeepsTheLoader() {
        // Article 99 does not exist, so the server answers 204 with no article.
        NewsDetailsActivity activity = open(99);
        waitUntil(() -> ApiServer.log().contains("GET /article/detail 204"));
        // A second of clock time lets the posted toast show; the loader stays visible because no
        // article is loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_news_loading).getVisibility());
    }

    /**
     * Walks the whole comments array and keeps its final element, the newest stored comment. With
     * an empty array, last stays null and the call throws NullPointerException.
     */
    private static JsonObject lastComment() {
        JsonElement last = null;
        for (JsonElement e : ApiServer.state().getAsJsonArray("comments")) {
            last = e;
        }
        return last.getAsJsonObject();
    }
}
