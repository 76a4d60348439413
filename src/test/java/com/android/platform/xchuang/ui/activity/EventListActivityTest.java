/*
 * Checks the list of events the logged-in user has entered, using ApiServer seeded with user 1.
 * One test switches the stored login to user 2 and expects a row with title, area and time.
 * Clicking that row opens WebViewActivity on the permit page, with the event id and that user's
 * token as query parameters. For user 1 the list shows a single placeholder row that starts
 * nothing. Rows are read through the Screens helpers.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.android.platform.xchuang.ui.activity.Screens.row;
import static com.android.platform.xchuang.ui.activity.Screens.rows;
import static com.android.platform.xchuang.ui.activity.Screens.started;
import static com.android.platform.xchuang.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventListActivityTest {

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    private static View firstRow(EventListActivity activity) {
        // Position 1, not 0, holds the first data row, and the placeholder row when there are no
        // entries.
        return row(rows((RecyclerView) activity.findViewById(R.id.recycler), 3), 1);
    }

    @Test
    public void listsMyEventsAndOpensThePermit() {
        // Replaces the stored login before the screen is built, so the list request and the permit
        // URL both use user 2's token.
        UserHelper.setUserInfo(2, "阿强", "", "token-2", 300, "1993-01-08", "ZW100002", 1, true, 0f, "13900000002");
        EventListActivity activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
        View row = firstRow(activity);
        assertEquals("城市狼人杀公开赛", text(row, R.id.tv_event_title));
        assertEquals("北京赛区", text(row, R.id.tv_event_subtitle));
        assertEquals("赛事时间2024-06-01至2024-06-02", text(row, R.id.tv_event_time));

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("参赛证", intent.getStringExtra("title"));
        Uri url = Uri.parse(intent.getStringExtra("url"));
        assertEquals("/static/apply/permit.html", url.getPath());
        // The event id and the stored token both come through the query string, so the page needs
        // no other state.
        assertEquals("1", url.getQueryParameter("cId"));
        assertEquals("token-2", url.getQueryParameter("api_token"));
    }

    @Test
    public void noEventsShowsTheEmptyRowWhichOpensNothing() {
        EventListActivity activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
        View row = firstRow(activity);
        assertEquals("还没有报名赛事", text(row, R.id.tv_no_data));
        row.performClick();
        // started gives null when the click launched no activity.
        assertEquals(null, started(activity));
    }
}
