/*
 * Tests the message list and its effect on MyFragment's unread badge. The first test hosts
 * MyFragment in a plain FragmentActivity and waits for an unread count of 2, then opens the
 * messages from that row. It checks the newest message and the tinted numbers in its text, and
 * that the server marks only user 1's messages read. Resuming the host then hides the badge. The
 * second test loads a second page through a faked idle scroll, then checks that a login event
 * reloads page one.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.ui.fragment.MyFragment;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.activity.Screens.row;
import static com.android.platform.xchuang.ui.activity.Screens.rows;
import static com.android.platform.xchuang.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    /**
     * This is the text of the newest message, which is expected as the first row of page one.
     */
    private static final String NEWEST = "签到满5天送15中豆，满15天再送50中豆";

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    /** The list once it holds count messages (plus the refresh header and the footer) */
    private static RecyclerView list(MyMessageActivity activity, int count) {
        return rows((RecyclerView) activity.findViewById(R.id.recycler), count + 2);
    }


    @Test
    public void openingMarksAllReadAndTheUnreadCountDrops() {
        // A bare FragmentActivity is enough to run MyFragment's lifecycle, and its next started
        // intent is used to open the messages screen.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MyFragment my = new MyFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commitNow();
        // The unread count arrives asynchronously.
        waitUntil(() -> "2".equals(my.text_msg_num.getText().toString()));

        my.linear_my_message.performClick();
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
        // Row 1 is the first message because the refresh header takes row 0; page one holds 10
        // messages.
        View newest = row(list(activity, 10), 1);
        assertEquals(NEWEST, text(newest, R.id.text_msg_details));
        assertEquals("2024-05-12", text(newest, R.id.text_message_time));
        // every number is tinted: 5, 15, the second 15 and 50
        Spanned tinted = (Spanned) ((TextView) newest.findViewById(R.id.text_msg_details)).getText();
        List<Integer> starts = new ArrayList<>();
        for (ForegroundColorSpan span : tinted.getSpans(0, tinted.length(), ForegroundColorSpan.class)) {
            starts.add(tinted.getSpanStart(span));
        }
        Collections.sort(starts);
        // In the newest text the numbers begin at indexes 3 (5), 6 (15), 12 (15) and 17 (50),
        // counting each Chinese character and punctuation mark as one index.
        assertEquals(Arrays.asList(3, 6, 12, 17), starts);
        waitUntil(() -> ApiServer.log().contains("POST /mine/modify_to_read 200"));
        for (JsonElement m : ApiServer.state().getAsJsonArray("messages")) {
            // User 1's messages become status 1, and every other user's messages stay at 0.
            assertEquals(m.getAsJsonObject().get("user_id").getAsInt() == 1 ? 1 : 0, m.getAsJsonObject().get("status").getAsInt());
        }

        // Pausing and resuming the host lets MyFragment fetch its count again; the count is now
        // zero, so the badge goes GONE.
        host.pause().resume();
        waitUntil(() -> my.text_msg_num.getVisibility() == View.GONE);
    }

    @Test
    public void pagesAndReloadsPageOneAfterLogin() {
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // An idle scroll state asks for the next page, and idleFor runs main-thread work delayed
        // by up to two seconds.
        list(activity, 10).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Page two adds two messages, so the last of 12 sits at row 12 after the header.
        assertEquals("欢迎加入，签到可领10中豆", text(row(list(activity, 12), 12), R.id.text_msg_details));

        // After a login event the list drops back to page one's 10 messages.
        activity.onEventMainThread(new MsgEvent(MsgEvent.LOGIN_SUCCESS_EVENT, null));
        assertEquals(NEWEST, text(row(list(activity, 10), 1), R.id.text_msg_details));
    }
}
