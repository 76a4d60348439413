/*
 * Robolectric tests of the comment tab in ApplyEventActivity, backed by the fake API server with
 * user 1. open starts the activity through its launchActivity helper, switches to comments and
 * waits for the loading dialog to close; rows lays out the recycler in a tall fixed area and reads
 * one text view per row, row picks the n-th comment row, and writeComment fills in and submits the
 * comment dialog opened from the title bar. The tests cover paging and adding comments, the empty
 * state and refused input, and likes and reports, including a holder that is rebound while a like
 * reply is still pending. tearDown destroys the controller that open created.
 */
package com.android.platform.xchuang.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.CommentDetailsModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.activity.ApplyEventActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.activity.ReportActivity;
import com.android.platform.xchuang.util.DialogUtil;
import com.google.gson.JsonObject;
import com.shuyu.common.RecyclerBaseHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentEventFragmentTest {

    private ActivityController<ApplyEventActivity> controller;
    private ApplyEventActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    @After
    public void tearDown() {
        // Every test calls open, so controller is set by the time this runs.
        controller.destroy();
    }

    /** Opens the comment tab of an event and waits for its first page */
    private void open(int event) {
        // launchActivity needs a host activity; the intent it starts is replayed, so the extras
        // are exactly the ones the helper writes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyEventActivity.launchActivity(host, event, 1);
        controller = Robolectric.buildActivity(ApplyEventActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        activity = controller.get();
        // Switches to the comments section; the idle runs the load it posts.
        activity.findViewById(R.id.linear_event_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        recycler = activity.findViewById(R.id.recycler);
        // The loading dialog closes once the first page is handled, so the rows are there when
        // open returns.
        waitUntil(() -> !DialogUtil.isShowing());
    }

    /** The texts of a view id in the rows shown, in order */
    private List<String> rows(int id) {
        // An exact 480 by 8000 measure gives room for a whole page, so every bound row is a child;
        // rows without the id, such as the header, placeholder or footer, are skipped.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 8000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView text = recycler.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private View row(int index) {
        // Called only to lay the list out before the children are walked.
        rows(R.id.tv_content);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // index counts down only on rows holding a comment, so row(1) skips the first comment
            // and returns the second; with too few comments the result is null.
            if (recycler.getChildAt(i).findViewById(R.id.tv_content) != null && index-- == 0) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.tv_comment_num)).getText().toString();
    }

    private void writeComment(String text) {
        ViewGroup titleBar = (ViewGroup) activity.findViewById(R.id.recycler).getRootView().findViewById(R.id.titleBar);
        // The third child of the title bar is the write button that opens the comment dialog.
        titleBar.getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        dialog.findViewById(R.id.dialog_comment_submit).performClick();
    }

    @Test
    public void listsPagesAndAddsComments() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // Ten comments c1 to c10 are added to enroll 1 as token-2 with a plain GET on the
            // server's base URL; reading one byte lets each request go through before the next.
            try (InputStream in = new URL(ApiServer.start() + "/comment/add_offline?api_token=token-2&enroll_id=1&content=c" + i).openStream()) {
                in.read();
            }
        }
        open(1);
        // 12 in all, the ten just added plus two the event already has; the first page holds 10,
        // newest first.
        assertEquals("(12)", count());
        assertEquals(10, rows(R.id.tv_content).size());
        assertEquals("c10", rows(R.id.tv_content).get(0));

        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The idle scroll asks for page two, and three seconds of looper time let it run; 12 rows
        // means both remaining comments arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> rows(R.id.tv_content).size() == 12);
        assertEquals("去年就参加了，很好玩", rows(R.id.tv_content).get(11));
        assertEquals("小明", rows(R.id.tv_name).get(10));

        // The padding around the text is trimmed before it is shown.
        writeComment("  报名了 ");
        waitUntil(() -> "(13)".equals(count()));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("报名了", rows(R.id.tv_content).get(0));
        // After posting, the list starts again from the first page, so it holds 10 rows with the
        // new comment on top.
        assertEquals(10, rows(R.id.tv_content).size());
    }

    /**
     * An event without comments shows the placeholder; an empty comment is refused; writing
     * without login opens the login screen.
     */
    @Test
    public void emptyListEmptyTextAndLogin() {
        open(2);
        // Exactly one placeholder row and no comment rows.
        assertEquals("[暂无评论]", rows(R.id.tv_no_data).toString());
        assertEquals("(0)", count());

        // Whitespace only is refused in the app: a toast appears and the server log holds no POST.
        writeComment("   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ApiServer.log().stream().filter(l -> l.startsWith("POST")).count());

        // Logged out, the same write button opens the login screen instead of the dialog.
        UserHelper.logout();
        ViewGroup titleBar = (ViewGroup) recycler.getRootView().findViewById(R.id.titleBar);
        titleBar.getChildAt(2).performClick();
        assertEquals(HomeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A like is stored and still shows after the row is bound again; report opens the report screen for the comment */
    @Test
    public void likesAndReportsAComment() {
        open(1);
        View first = row(0);
        first.findViewById(R.id.iv_zan).performClick();
        // Selection appears only after the server reply is handled, so the test polls for it.
        waitUntil(() -> first.findViewById(R.id.iv_zan).isSelected());
        // Rebinding shows whether the like was stored in the row's data and not just on the view.
        recycler.getAdapter().notifyDataSetChanged();
        assertTrue(row(0).findViewById(R.id.iv_zan).isSelected());
        assertEquals("1", ((TextView) row(0).findViewById(R.id.tv_num)).getText().toString());
        // The fifth entry in the server's likes is the one this click added, on comment 7.
        JsonObject like = ApiServer.state().getAsJsonArray("likes").get(4).getAsJsonObject();
        assertEquals("comment", like.get("kind").getAsString());
        assertEquals(7, like.get("target_id").getAsInt());

        first.findViewById(R.id.tv_report).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((LinearLayout) menu.findViewById(R.id.ll_container)).getChildAt(0).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(5, report.getIntExtra("complaint_type", 0));
        // The report targets the same comment id 7 that received the like.
        assertEquals(7, report.getIntExtra("complaint_id", 0));

        // a row bound to another comment before the reply: the like stays with its own comment
        View second = row(1);
        second.findViewById(R.id.iv_zan).performClick();
        ((RecyclerBaseHolder) recycler.getChildViewHolder(second)).onBind(new CommentDetailsModel(), 1);
        // Two like requests logged means this second one reached the server; the extra 300 ms give
        // its reply time to be handled.
        waitUntil(() -> ApiServer.log().stream().filter(l -> l.equals("GET /comment/like 200")).count() == 2);
        long replied = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > replied);
        // The reused view, now showing another comment, must not pick up the like.
        assertFalse(second.findViewById(R.id.iv_zan).isSelected());
        recycler.getAdapter().notifyDataSetChanged();
        // Bound again to its own comment, the second row shows the like the reply stored.
        assertTrue(row(1).findViewById(R.id.iv_zan).isSelected());
    }
}
