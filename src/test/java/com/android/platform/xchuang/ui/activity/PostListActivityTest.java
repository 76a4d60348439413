/*
 * Robolectric tests for the comment list of one article, opened with an "articleId" extra against
 * TestUtil's server for user 1. open keeps the ActivityController so tearDown can pause, stop and
 * destroy the activity after each test. It also keeps the XRecyclerView so row can fetch rows by
 * adapter position, where position 0 is the refresh header. The tests cover paging to the end, a
 * pull during reload, liking, sending a comment, the empty list and the login gates.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.CircleTestUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostListActivityTest {

    private ActivityController<PostListActivity> controller;
    private XRecyclerView recycler;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    @After
    public void tearDown() {
        // Every test must call open first, since controller is set there.
        controller.pause().stop().destroy();
    }

    private PostListActivity open(int articleId) {
        controller = Robolectric.buildActivity(PostListActivity.class, new Intent().putExtra("articleId", articleId)).setup();
        recycler = controller.get().findViewById(R.id.recycler);
        return controller.get();
    }

    /** The row at an adapter position (0 is the refresh header) */
    private View row(int position) {
        return CircleTestUtil.row(recycler, position);
    }

    @Test
    public void pagesLikeAndWrite() throws IOException {
        // ten more comments on article 5 by user 2, so its comments fill two pages
        for (int i = 1; i <= 10; i++) {
            // Each call stores a comment by user 2 through the server's store endpoint with
            // token-2. Reading one byte makes the request complete before the next one.
            try (InputStream in = new URL(ApiServer.start() + "/comment/store?api_token=token-2&article_id=5&content="
                    + URLEncoder.encode("第" + i + "楼", "UTF-8")).openStream()) {
                in.read();
            }
        }
        PostListActivity activity = open(5);
        // The first page fills the adapter to 12 items counting the header, with the newest
        // comment, 第10楼, at row 1.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 12);
        assertEquals("第10楼", text(row(1), R.id.tv_content));
        assertEquals("阿强", text(row(1), R.id.tv_name));
        // Fetching row 11 lays the list out down to its last row, so reporting an idle scroll
        // state starts loading the next page.
        row(11);
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // One second of clock time lets the delayed load-more work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> recycler.getAdapter().getItemCount() == 13);
        assertEquals("决赛太精彩了", text(row(11), R.id.tv_content));
        // After the second page, the last item is the end footer text.
        assertEquals("没有更多了", ((TextView) row(12)).getText().toString());

        // a pull empties the list at once: scrolling before the reply reads only what is left
        row(0);
        // the reload starts after 2 s; the user scrolls before its reply
        CircleTestUtil.pull(recycler);
        // The scroll runs against the list the pull has just emptied; the reload then brings the
        // list back to 12 items.
        recycler.scrollBy(0, 3000);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 12);

        // a like shows at once and stays when the list is drawn again, also when the row was
        // scrolled away before the reply
        row(1).findViewById(R.id.iv_zan).performClick();
        // Scrolling to row 11 moves row 1 away before the like reply, so the later checks cover a
        // row drawn again from the data.
        row(11);
        waitUntil(() -> text(row(1), R.id.tv_num).equals("1"));
        // Redrawing every row shows that the like is kept in the adapter data and not only on the
        // old view.
        recycler.getAdapter().notifyDataSetChanged();
        assertEquals("1", text(row(1), R.id.tv_num));
        assertTrue(row(1).findViewById(R.id.iv_zan).isSelected());
        assertTrue(ApiServer.state().getAsJsonArray("likes").toString().contains("{\"kind\":\"comment\",\"target_id\":17,\"user_id\":1}"));

        ((EditText) activity.findViewById(R.id.et_comment)).setText(" 我也来 ");
        // The text is sent padded with spaces; it must appear trimmed as the newest row, and the
        // input is cleared.
        activity.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> recycler.getAdapter().getItemCount() == 12 && text(row(1), R.id.tv_content).equals("我也来"));
        assertEquals("小明", text(row(1), R.id.tv_name));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.et_comment));
    }

    @Test
    public void emptyListEmptyCommentAndLoginGates() {
        PostListActivity activity = open(2);
        // Article 2 has no comments, so the only item after the header is the empty notice.
        waitUntil(() -> ApiServer.log().contains("GET /comment/lists 200"));
        assertEquals("暂无跟帖", ((TextView) row(1)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_comment)).setText("   ");
        // Only spaces are refused on the device, so the log keeps just the list request.
        activity.findViewById(R.id.tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ApiServer.log().size());

        // After logout, both tapping send and typing into the input start HomeLoginActivity.
        UserHelper.logout();
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals(HomeLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((EditText) activity.findViewById(R.id.et_comment)).setText("a");
        assertEquals(HomeLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
