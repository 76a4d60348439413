/*
 * Drives FeedVideoFragment inside a bare FragmentActivity against the local ApiServer. The tests
 * check paged loading of the video list, the play-count request and the share payload,
 * broadcast-receiver registration for visible rows, and that a pull-to-refresh empties the list.
 * setUp starts and resets the server before building the activity, so every test sees the same
 * server data and begins with the first page of ten videos already bound. Rows are reached through
 * CircleTestUtil.row on the shared recycler field, and the static shows helper searches a row's
 * view tree for an exact text. The main looper is idled after scroll and click steps so that
 * posted work runs before the assertions.
 */
package com.android.platform.xchuang.ui.fragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.ui.CircleTestUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedVideoFragmentTest {

    /**
     * Built in setUp and finished in tearDown; one test also cycles it through pause and resume so
     * the fragment rebinds its rows.
     */
    private ActivityController<FragmentActivity> controller;
    private XRecyclerView recycler;

    @Before
    public void setUp() {
        ApiServer.start();
        // The reset after start restores the server data, so a count changed by an earlier test,
        // such as a video's clicks, does not carry over.
        ApiServer.reset();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FeedVideoFragment.getInstance("2")).commitNow();
        recycler = controller.get().findViewById(R.id.recycler);
        // header, 10 videos, footer
        waitUntil(() -> recycler.getAdapter().getItemCount() == 12);
    }

    @After
    public void tearDown() {
        // Walks the activity through the rest of its lifecycle, so each test ends with the
        // fragment destroyed.
        controller.pause().stop().destroy();
    }

    /**
     * Position 0 is the refresh header and 11 the footer, so on the first page videos sit at
     * positions 1 to 10.
     */
    private View row(int position) {
        return CircleTestUtil.row(recycler, position);
    }

    /** Whether a text view under root shows text */
    private static boolean shows(View root, String text) {
        // Depth-first search: a TextView matches only on its whole text, so a longer string
        // containing text does not count, and views that are neither text nor group return false.
        if (root instanceof TextView) {
            return text.equals(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void videosComePageByPage() {
        View first = row(1);
        assertTrue(shows(first, "平安夜"));
        assertTrue(shows(first, "80 次播放"));
        assertEquals("小明", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.ll_video_bottom_feed).getVisibility());

        // Binding position 11, the footer, brings the end of the list into view so that the idle
        // scroll state reported next can start loading the next page.
        row(11);
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Gives the load-more work a second of main-looper time before polling for the new item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 13 is the header, 11 videos and the footer, so the second page adds one video at
        // position 11.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 13);
        assertTrue(shows(row(11), "猎人开枪"));
        assertEquals("没有更多了", ((TextView) row(12)).getText().toString());
    }

    @Test
    public void playCountsAViewAndShareSendsTheVideoLink() {
        StandardGSYVideoPlayer player = row(2).findViewById(R.id.videoplayer);
        // the stand-in player's play button
        player.getChildAt(2).performClick();
        waitUntil(() -> ApiServer.log().contains("GET /article/click 200"));
        // 71 is the server's stored count for video 24 after this single click, read from
        // ApiServer state rather than from the screen.
        assertEquals(71, clicks(24));
        // the row shows the new count when the screen comes back (once the reply is in)
        waitUntil(() -> {
            controller.pause().resume();
            return shows(row(2), "71 次播放");
        });
        // The first row keeps its count, so only the clicked video changed.
        assertTrue(shows(row(1), "80 次播放"));

        row(2).findViewById(R.id.iv_share).performClick();
        // Runs the posted work so that ShareAction.getLast holds the action built for this row.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShareAction.getLast().getMedia().getUrl().endsWith("/static/shareVideo.html?video_id=24"));
        assertEquals("警徽流", ShareAction.getLast().getMedia().getTitle());
        assertEquals("狼人杀名局：警徽流怎么留", ShareAction.getLast().getMedia().getDescription());
    }

    @Test
    public void rowsListenForTheStopBroadcastOnlyWhileShown() {
        // Binding the last position and then the first binds rows more than once, which the bound
        // below checks does not add registrations.
        row(11);
        row(1);
        // one registration a row on screen, however often rows were bound
        assertTrue(stopReceivers() > 0 && stopReceivers() <= recycler.getChildCount());
        controller.get().getSupportFragmentManager().beginTransaction()
                .remove(controller.get().getSupportFragmentManager().getFragments().get(0)).commitNow();
        // Removing the fragment detaches its rows, after which no receiver for that action remains
        // registered.
        assertEquals(0, stopReceivers());
    }

    /**
     * Counts the receivers registered with the application whose filter includes the stop-play
     * action.
     */
    private static long stopReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("stop_play_video_broadcast_receiver")).count();
    }

    /** A pull empties the list and tells it at once, so a scroll before the next frame is safe */
    @Test
    public void refreshEmptiesTheListShown() {
        row(0);
        // Points the server root at a closed local port, so the refresh cannot refill the list it
        // has emptied.
        System.setProperty(ServerConfig.SERVER_ROOT_KEY, "http://localhost:1");
        // only the refresh itself runs, no layout after it
        CircleTestUtil.pull(recycler);
        // The scroll runs with no layout in between, so it meets the adapter in exactly the state
        // the refresh left.
        recycler.scrollBy(0, 2000);
        ApiServer.start();
        // Position 1 now holds the empty-state text view instead of a video row.
        assertEquals("暂无数据", ((TextView) row(1)).getText().toString());
    }

    /**
     * Reads an article's click count from the server's JSON state; -1 means no article has that
     * id.
     */
    private static int clicks(int article) {
        for (JsonElement e : ApiServer.state().getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsInt() == article) {
                return a.get("click").getAsInt();
            }
        }
        return -1;
    }
}
