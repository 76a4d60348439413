/*
 * Drives the players tab of ApplyEventActivity under Robolectric against the local ApiServer and
 * checks what its RecyclerView shows. Each test first calls open(), which sets controller for
 * tearDown to destroy. rows() then lays the list out and turns each row into one string. The
 * paging test adds players straight into ApiServer.db(). It then breaks and restores the server
 * address between two load-mores, and reads the fragment's private page field by reflection to
 * tell when the failed request has been handled.
 */
package com.android.platform.xchuang.ui.fragment;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.ui.activity.ApplyEventActivity;
import com.android.platform.xchuang.util.DialogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerEventFragmentTest {

    private ActivityController<ApplyEventActivity> controller;
    private ApplyEventActivity activity;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Opens the players tab of an event and waits for its first page */
    private void open(int event) {
        // ApplyEventActivity is reached the way the app starts it. launchActivity is called on a
        // plain host activity, the intent it fires is taken from the host's shadow, and the
        // activity is built from that intent so it gets the same extras.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyEventActivity.launchActivity(host, event, 1);
        controller = Robolectric.buildActivity(ApplyEventActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = controller.get();
        activity.findViewById(R.id.linear_event_player).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !DialogUtil.isShowing());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row texts shown, one string per row */
    private List<String> rows() {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Measuring and laying out at a fixed 480 by 8000 pixels gives the RecyclerView room to
        // attach a child for every row these tests expect, since getChildAt only returns attached
        // children.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // The placeholder row gives its one text. A player row gives order, name, mobile and
            // location joined by spaces, e.g. "1 王强 139****0002 北京赛区". Any other child is skipped.
            if (row.findViewById(R.id.tv_no_data) != null) {
                rows.add(((TextView) row.findViewById(R.id.tv_no_data)).getText().toString());
            } else if (row.findViewById(R.id.tv_order) != null) {
                rows.add(((TextView) row.findViewById(R.id.tv_order)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_user_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_user_mobile)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_event_location)).getText());
            }
        }
        return rows;
    }

    @Test
    public void listsTheEnrolledPlayers() {
        open(1);
        assertEquals("城市狼人杀公开赛", text(R.id.tv_event_title));
        assertEquals("已报名 1 人", text(R.id.tv_event_apply_num));
        assertEquals("[1 王强 139****0002 北京赛区]", rows().toString());
    }

    /** Scrolls to the end and lets the list ask for its next page */
    private void loadMore() {
        // rows() is called first for its layout pass, so the last item is attached when the idle
        // scroll state is reported. idleFor then moves the main looper's clock on by one second to
        // run what the scroll listener posts.
        rows();
        ((RecyclerView) activity.findViewById(R.id.recycler)).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A second page that fails to load is asked for again by the next load-more */
    @Test
    public void aFailedPageIsLoadedAgain() throws Exception {
        // ten more players of event 1, straight into the stand-in's table
        JsonArray enrolls = ApiServer.db().getAsJsonArray("enrolls");
        // Each copy of the first enrolment keeps its mobile and location and only gets a new name.
        // Event 1 then has 11 players: a first page of 10 rows, and the 11th, 选手9, shown only
        // after a later load-more.
        for (int i = 0; i < 10; i++) {
            JsonObject player = enrolls.get(0).getAsJsonObject().deepCopy();
            player.addProperty("name", "选手" + i);
            enrolls.add(player);
        }
        open(1);
        assertEquals(10, rows().size());
        Field page = PlayerEventFragment.class.getDeclaredField("page");
        page.setAccessible(true);
        Object players = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PlayerEventFragment).findFirst().get();
        System.setProperty(ServerConfig.SERVER_ROOT_KEY, "http://localhost:1");
        loadMore();
        // the failure reaches the main thread
        waitUntil(() -> {
            try {
                return page.getInt(players) == 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The wait below passes only once requests reach the server again after ApiServer.start().
        // It shows that the page that failed is asked for again rather than skipped, since row 11
        // is the last copy, 选手9.
        ApiServer.start();
        loadMore();
        waitUntil(() -> rows().size() == 11);
        assertEquals("11 选手9 139****0002 北京赛区", rows().get(10));
    }

    @Test
    public void eventWithoutPlayersShowsThePlaceholder() {
        open(2);
        assertEquals("已报名 0 人", text(R.id.tv_event_apply_num));
        assertEquals("[暂时无报名选手]", rows().toString());
    }
}
