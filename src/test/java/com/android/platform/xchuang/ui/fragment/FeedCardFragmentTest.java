/*
 * Robolectric tests of FeedCardFragment for column "1", hosted in a FragmentActivity and backed by
 * the fake server. setUp waits until the adapter holds 15 items: refresh header, banner, hot
 * people, hot games, ten articles and footer. row lays the list out and returns the view at an
 * adapter position through CircleTestUtil, pager digs out the banner's ViewPager, and pull fakes a
 * downward drag on the list. The tests cover the first page, loading more and pull to refresh;
 * banner turning and where a banner tap leads; and taps on rows and hot games, including the view
 * that a video tap records on the server.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.CircleTestUtil;
import com.android.platform.xchuang.ui.activity.ApplyEventActivity;
import com.android.platform.xchuang.ui.activity.NewsDetailsActivity;
import com.android.platform.xchuang.ui.activity.VideoDetailsActivity;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.view.CarouselBanner;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedCardFragmentTest {

    private FragmentActivity activity;
    private XRecyclerView recycler;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FeedCardFragment.getInstance("1")).commitNow();
        recycler = activity.findViewById(R.id.recycler);
        // header, banner, hot people, hot games, 10 articles, footer
        waitUntil(() -> recycler.getAdapter().getItemCount() == 15);
    }

    /** The row at an adapter position (0 is the refresh header) */
    private View row(int position) {
        return CircleTestUtil.row(recycler, position);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The banner's pages */
    private ViewPager pager() {
        // The banner view's first child is the ViewPager holding its pages.
        return (ViewPager) ((ViewGroup) row(1).findViewById(R.id.convenientBanner)).getChildAt(0);
    }

    private void pull() {
        // Lays the list out first, so the refresh header is attached when the touches arrive.
        row(0);
        long t = SystemClock.uptimeMillis();
        // Down at y 100, move to y 500, up: a 400 px downward drag from the top of the list; all
        // three share one event time.
        recycler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        recycler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
        recycler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Test
    public void pageOneThenMoreThenRefresh() {
        // The loading dialog is already gone once the first page is in.
        assertFalse(DialogUtil.isShowing());
        assertEquals(3, pager().getAdapter().getCount());
        GridView people = row(2).findViewById(R.id.gridview);
        assertEquals(5, people.getAdapter().getCount());
        assertEquals("阿强", text(people.getAdapter().getView(0, null, people), R.id.tv_hot_people_name));
        // the first one's cell reused for the fourth drops the medal
        View fourth = people.getAdapter().getView(3, people.getAdapter().getView(0, null, people), people);
        assertNull(fourth.findViewById(R.id.iv_hot_people_tag).getBackground());
        GridView games = row(3).findViewById(R.id.gridview);
        assertEquals(3, games.getAdapter().getCount());
        View first = row(4);
        assertEquals("周末线下活动报名开启", text(first, R.id.text_title));
        // Only the first article shows the top marker.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_hot_view_top).getVisibility());
        assertEquals(View.GONE, row(5).findViewById(R.id.ll_hot_view_top).getVisibility());
        View video = row(11);
        assertEquals("公开赛决赛精彩回放", text(video, R.id.text_title));
        // Row 11 is the video with 90 views, which the click in a later test raises to 91.
        assertEquals("90 次播放", text(video, R.id.text_click));

        // the last row in view: page 2 of the column, short, so no more
        row(14);
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idle(1);
        // 17 items: two more articles arrived, and the short page turns the footer into the
        // no-more text.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 17);
        assertEquals("德州扑克新手指南：起手牌怎么选", text(row(14), R.id.text_title));
        assertEquals("没有更多了", ((TextView) row(16)).getText().toString());
        assertTrue(ApiServer.log().contains("GET /article/lists 200"));

        pull();
        idle(2);
        // The refresh reloads the first page, so the count is back to 15 and /article has been
        // fetched twice, once in setUp and once here.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 15);
        assertEquals(2, ApiServer.log().stream().filter(l -> l.equals("GET /article 200")).count());
        assertEquals("周末线下活动报名开启", text(row(4), R.id.text_title));
        assertEquals(View.VISIBLE, row(4).findViewById(R.id.ll_hot_view_top).getVisibility());
        // The refreshed footer shows no text again.
        assertEquals("", ((TextView) row(14)).getText().toString());
    }

    @Test
    public void bannerTurnsAndATapGoesWhereItsUrlTypeSays() {
        CarouselBanner banner = row(1).findViewById(R.id.carousel_banner);
        assertTrue(((ConvenientBanner) banner.findViewById(R.id.convenientBanner)).isTurning());
        // After three seconds of looper time the turning banner has moved from page 0 to page 1.
        idle(3);
        assertEquals(1, pager().getCurrentItem());

        // Banner items 0, 1 and 2 lead to news 1, video 5 and event 1 with type 1.
        banner.onItemClick(0);
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(1, news.getIntExtra("newsId", 0));
        banner.onItemClick(1);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(5, video.getIntExtra("videoId", 0));
        banner.onItemClick(2);
        Intent apply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplyEventActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(1, apply.getIntExtra("event_id", 0));
        assertEquals(1, apply.getIntExtra("event_type", 0));
    }

    @Test
    public void rowsOpenTheirDetailsAndAVideoCountsAView() {
        // Row 5 is the second article, with news id 11.
        row(5).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(11, news.getIntExtra("newsId", 0));
        // article 3 is a video shown as a picture row
        row(13).performClick();
        Intent clip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(3, clip.getIntExtra("videoId", 0));

        // hot games: a game 1 match opens the competition page, others the werewolf page
        GridView games = row(3).findViewById(R.id.gridview);
        // Position 1 is match 2, which opens the competition page; position 0 opens the werewolf
        // page.
        games.performItemClick(null, 1, 1);
        Intent competition = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebJSViewActivity.class.getName(), competition.getComponent().getClassName());
        assertEquals("/static/competitionDetails.html", competition.getStringExtra("url"));
        assertEquals(2, competition.getIntExtra("match_id", 0));
        games.performItemClick(null, 0, 0);
        assertEquals("/static/werwolfDetails.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        row(11).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(5, video.getIntExtra("videoId", 0));
        // The tap on video 5 also sends a click to the server, raising its viewed_time from 90 to
        // 91.
        waitUntil(() -> ApiServer.log().contains("GET /article/click 200"));
        assertEquals(91, viewed(5));
    }

    /**
     * Scans the server's articles for this id and returns its viewed_time, or -1 if the id is
     * absent.
     */
    private static int viewed(int article) {
        for (com.google.gson.JsonElement e : ApiServer.state().getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsInt() == article) {
                return a.get("viewed_time").getAsInt();
            }
        }
        return -1;
    }
}
