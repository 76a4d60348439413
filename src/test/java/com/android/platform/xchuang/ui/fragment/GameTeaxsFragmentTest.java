/*
 * Tests GameTeaxsFragment both as MainActivity's game-library tab and hosted alone in a
 * FragmentActivity with argument 1. openLibrary builds MainActivity, waits for the home tab's
 * dialog, switches tabs, finds the recycler and lays it out. The controller field holds whichever
 * activity a test built, so tearDown can destroy it. loadMore scrolls to the last item, reports an
 * idle scroll and lays out again while polling. Combined with ApiServer's request log, the tests
 * check paging, that switching tabs does not refetch, that a pull restarts from the first page,
 * and the details screen each row opens.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.ui.CircleTestUtil;
import com.android.platform.xchuang.ui.activity.MainActivity;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.util.DialogUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTeaxsFragmentTest {

    /**
     * The wildcard type lets a test store either MainActivity or a plain FragmentActivity.
     */
    private ActivityController<? extends FragmentActivity> controller;
    private XRecyclerView recycler;

    @Before
    public void setUp() {
        // No activity is built here; each test builds its own, and tearDown destroys the one it
        // built.
        TestUtil.serverWithUser1();
    }

    @After
    public void tearDown() {
        // the loading dialog is static: none may outlive its test
        DialogUtil.dismiss();
        controller.destroy();
    }

    /** MainActivity's 游戏库 tab, once its first page is shown */
    private MainActivity openLibrary() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The cast is needed because the controller field has a wildcard type.
        MainActivity main = (MainActivity) controller.get();
        // the home tab's loading is over before the library's begins
        waitUntil(() -> !DialogUtil.isShowing());
        // The game tab is clicked only after the dialog is gone, so the home tab's loading has
        // ended before the library's begins.
        main.findViewById(R.id.linear_tab_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GameTeaxsFragment) {
                recycler = f.getView().findViewById(R.id.recycler);
            }
        }
        // More than 3 items means match rows have arrived after the header, banner and hot row.
        waitUntil(() -> recycler.getAdapter().getItemCount() > 3);
        // isShown confirms that the tab switch made the library visible.
        assertTrue(recycler.isShown());
        layout();
        return main;
    }

    @Test
    public void showsBannerHotAndRecentMatchesThenMorePages() {
        MainActivity main = openLibrary();
        assertFalse(DialogUtil.isShowing());
        // header, banner, hot matches, the 10 recent werewolf matches of page 1, footer
        assertEquals(14, recycler.getAdapter().getItemCount());
        assertEquals(R.layout.banner_layout, recycler.getAdapter().getItemViewType(1));
        GridView hot = row(2).findViewById(R.id.gridview);
        // The hot row's grid holds two matches.
        assertEquals(2, hot.getAdapter().getCount());
        assertEquals("狼人杀夜场", title(3));
        // Only the first recent match shows the recent-games heading; later rows hide it.
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.linear_recent_game).getVisibility());
        assertEquals(View.GONE, row(4).findViewById(R.id.linear_recent_game).getVisibility());

        // 15 means the second page added one match, which sits at position 13 just before the
        // footer.
        loadMore(() -> recycler.getAdapter().getItemCount() == 15);
        assertEquals("狼人杀练习赛13", title(13));
        assertEquals(View.GONE, row(13).findViewById(R.id.linear_recent_game).getVisibility());
        // Once the list is complete the footer shows its no-more text, so this call waits on text
        // instead of a count.
        loadMore(() -> "没有更多了".equals(((TextView) row(14)).getText().toString()));

        // back from another tab, the same list without asking again
        main.findViewById(R.id.linear_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.linear_tab_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recycler.isShown());
        assertEquals(15, recycler.getAdapter().getItemCount());
        // A single GET /match shows that returning to the tab reused the loaded list instead of
        // asking again.
        assertEquals(1, ApiServer.log().stream().filter(l -> l.startsWith("GET /match ")).count());
    }

    @Test
    public void aWerewolfMatchOpensItsDetails() {
        MainActivity main = openLibrary();
        row(3).performClick();
        // Row 3 is match 5, and item 1 of the hot grid below is match 1; both open the werewolf
        // details page.
        assertDetails(shadowOf(main).getNextStartedActivity(), "/static/werwolfDetails.html", 5);
        GridView hot = row(2).findViewById(R.id.gridview);
        hot.performItemClick(null, 1, 0);
        assertDetails(shadowOf(main).getNextStartedActivity(), "/static/werwolfDetails.html", 1);
    }

    @Test
    public void aCompetitionOpensItsCompetitionDetails() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // With argument 1 the first recent row is a competition, which opens the competition
        // details page instead of the werewolf one.
        GameTeaxsFragment fragment = GameTeaxsFragment.getInstance(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        recycler = fragment.getView().findViewById(R.id.recycler);
        waitUntil(() -> recycler.getAdapter().getItemCount() > 3);
        layout();
        assertEquals("德州扑克周赛", title(3));
        row(3).performClick();
        assertDetails(shadowOf(host).getNextStartedActivity(), "/static/competitionDetails.html", 6);
    }

    @Test
    public void pullToRefreshStartsAgainFromTheFirstPage() {
        openLibrary();
        loadMore(() -> recycler.getAdapter().getItemCount() == 15);
        // Returns to the top so that the header can be pulled; layout binds the rows there.
        recycler.scrollToPosition(0);
        layout();
        long t = SystemClock.uptimeMillis();
        // the list takes the gesture over on the first move, then the header follows the finger
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 150) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // Allows two seconds for the release before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A second GET /match and a count back at 14 mean the list restarted from page 1 and
        // dropped the page-2 row.
        waitUntil(() -> ApiServer.log().stream().filter(l -> l.startsWith("GET /match ")).count() == 2
                && recycler.getAdapter().getItemCount() == 14);
        layout();
        assertEquals(R.layout.banner_layout, recycler.getAdapter().getItemViewType(1));
        assertEquals(R.layout.item_hot_games, recycler.getAdapter().getItemViewType(2));
        loadMore(() -> recycler.getAdapter().getItemCount() == 15);
        // Later pages come from /match/lists, which the counts of lines starting "GET /match "
        // with a trailing space leave out.
        assertEquals("GET /match/lists 200", ApiServer.log().get(ApiServer.log().size() - 1));
    }

    /**
     * Every details screen is WebJSViewActivity with the same title, differing only in url and
     * match_id; the -1 default makes a missing extra fail.
     */
    private void assertDetails(Intent intent, String url, int matchId) {
        assertEquals(WebJSViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals("赛事详情", intent.getStringExtra("title"));
        assertEquals(matchId, intent.getIntExtra("match_id", -1));
    }

    /** Scrolls to the end, lets the list ask for the next page and waits until it is shown */
    private void loadMore(BooleanSupplier shown) {
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        // Layout after the jump binds the rows at the end, so the list can see that its last item
        // is visible.
        layout();
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> {
            // Lays out on each poll, so rows added by the reply are bound before the condition
            // reads them.
            layout();
            return shown.getAsBoolean();
        });
    }

    private View row(int position) {
        return CircleTestUtil.row(recycler, position);
    }

    /**
     * Only recent-game rows have this title view; on other rows findViewById returns null and the
     * cast call throws.
     */
    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.text_recent_game_title)).getText().toString();
    }

    private void layout() {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
    }
}
