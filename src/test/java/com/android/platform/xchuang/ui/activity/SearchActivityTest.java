/*
 * Exercises the search screen against the test API server. A word is submitted either with the
 * search icon or with an Enter key press, and the results fill an XRecyclerView. Item counts
 * include a header row before the results and a footer row after them. Going idle at the end of
 * the list loads the next page. Tapping an article row or a video row starts the matching details
 * screen with its id. A blank word only shows a toast and leaves the list and the server log
 * empty.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.CircleTestUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;
    /**
     * Adapter positions in this list count the header as position 0, so the first result is at
     * position 1.
     */
    private XRecyclerView recycler;
    private EditText word;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        recycler = activity.findViewById(R.id.recycler);
        word = activity.findViewById(R.id.editText_search);
    }

    private View row(int position) {
        return CircleTestUtil.row(recycler, position);
    }

    private void enter() {
        // Sends a complete Enter stroke, down then up, the same way a hardware keyboard delivers
        // it to the edit field.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void aWordListsArticlesAndVideosPageByPage() {
        // a first word with one short page, then a new word pages on
        word.setText("名局");
        activity.findViewById(R.id.image_search).performClick();
        // The first word gives a single short page; its last item, at position 9 of 10, is the
        // footer saying there is no more.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 10);
        assertEquals("没有更多了", ((TextView) row(9)).getText().toString());
        word.setText("狼人杀");
        enter();
        // header, 8 videos and 2 articles, footer
        waitUntil(() -> recycler.getAdapter().getItemCount() == 12);
        // Two requests so far: one for each word, and none for paging yet.
        assertEquals(2, ApiServer.log().size());
        assertEquals("狼人杀名局：第一晚平安夜", ((TextView) row(1).findViewById(R.id.text_title)).getText().toString());
        assertEquals("狼人杀入门：角色与胜利条件", ((TextView) row(9).findViewById(R.id.text_title)).getText().toString());

        // The returned row is dropped; the call only reaches the last position, 11, before the
        // idle scroll event asks for more.
        row(11);
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Advances the main looper one second so any delayed load-more work gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second page adds two items: one more article at 12, and the footer moves to 13.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 14);
        assertEquals("城市狼人杀公开赛本周末开赛", ((TextView) row(12).findViewById(R.id.text_title)).getText().toString());
        assertEquals("没有更多了", ((TextView) row(13)).getText().toString());

        // Position 9 is an article (news id 16) and position 1 is a video (video id 25), so each
        // opens its own details screen.
        row(9).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(16, news.getIntExtra("newsId", 0));
        row(1).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(25, video.getIntExtra("videoId", 0));
    }

    @Test
    public void anEmptyWordIsNotSent() {
        // A word of spaces only counts as empty.
        word.setText("  ");
        activity.findViewById(R.id.image_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("搜索内容不能为空!", ShadowToast.getTextOfLatestToast());
        // Enter is refused for the blank word as well, which the empty server log below confirms.
        enter();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ApiServer.log().size());
        assertEquals(0, recycler.getAdapter().getItemCount());
    }
}
