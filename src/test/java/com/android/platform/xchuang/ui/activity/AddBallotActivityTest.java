/*
 * Checks the vote-publishing screen against ApiServer with user 1 logged in. One test is a full
 * publish that adds a post to the server state and to the square list. The other covers the local
 * checks on title and option count, which stop a publish before any request. option() types into
 * the n-th option row found through rows(). publish() taps the title bar's right text and drains
 * the main looper, so toasts from the synchronous checks can be read.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.ui.fragment.CircleItemFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.host;
import static com.android.platform.xchuang.ui.CircleTestUtil.rows;
import static com.android.platform.xchuang.ui.CircleTestUtil.tapTitleRight;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddBallotActivityTest {

    private AddBallotActivity activity;
    private RecyclerView options;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    private void open() {
        activity = Robolectric.buildActivity(AddBallotActivity.class).setup().get();
        options = activity.findViewById(R.id.recycler_ballot);
    }

    private void option(int index, String text) {
        ((EditText) rows(options).get(index).findViewById(R.id.edit_item_ballot)).setText(text);
    }

    private void publish() {
        tapTitleRight(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void publishesAVoteThatThenAppearsInTheList() throws Exception {
        // The square fragment is hosted first and loads its 6 seed posts, so its reload after
        // publishing can be seen as a seventh row.
        RecyclerView square = host(CircleItemFragment.getInstance("1")).findViewById(R.id.recycler_dynamic);
        waitUntil(() -> rows(square).size() == 6);
        open();
        ((EditText) activity.findViewById(R.id.et_moment_add_title)).setText("周末去哪？");
        ((EditText) activity.findViewById(R.id.et_moment_add_content)).setText("大家投一票");
        option(0, "桌游吧");
        option(1, "密室");
        // The screen starts with two option rows, and the add cell appends a third before it is
        // filled.
        activity.findViewById(R.id.linear_add_item).performClick();
        option(2, "剧本杀");
        activity.findViewById(R.id.text_ballot_cycle).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((LinearLayout) menu.findViewById(R.id.ll_container)).getChildAt(1).performClick();
        assertEquals("一周", text(activity.getWindow().getDecorView(), R.id.text_ballot_cycle));
        publish();
        // The screen finishes after a successful publish, so waiting for that also waits for the
        // server's reply.
        waitUntil(() -> activity.isFinishing());

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Intent personal = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        // The new post is appended at index 6, after the 6 seed posts, and type 3 marks it as a
        // vote.
        JsonObject post = ApiServer.state().getAsJsonArray("circles").get(6).getAsJsonObject();
        assertEquals(3, post.get("type").getAsInt());
        assertEquals("大家投一票", post.get("content").getAsString());
        JsonObject vote = post.getAsJsonObject("vote");
        assertEquals("周末去哪？", vote.get("title").getAsString());
        JsonArray names = vote.getAsJsonArray("options");
        assertEquals("剧本杀", names.get(2).getAsJsonObject().get("option_name").getAsString());
        assertEquals(3, names.size());
        // Counts the days left until end_time. Adding one minute absorbs the time between
        // publishing and this check, so an end a week away divides to 7 rather than 6.
        long days = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(vote.get("end_time").getAsString()).getTime()
                - System.currentTimeMillis() + 60000) / 86400000L;
        assertEquals(7, days);

        waitUntil(() -> rows(square).size() == 7);
        // The new vote heads the list at row 0, with its title and a nested list holding its 3
        // options.
        View row = rows(square).get(0);
        assertEquals("周末去哪？", text(row, R.id.text_ballot_title));
        assertEquals(3, ((RecyclerView) row.findViewById(R.id.recyclerView_ballot_detail)).getAdapter().getItemCount());
    }

    @Test
    public void titleOptionsAndTheirCountAreChecked() {
        open();
        // Nothing is filled in, so the title check fails first.
        publish();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_moment_add_title)).setText("周末去哪？");
        option(0, "桌游吧");
        // With the title set and only the first option filled, the message names option 2 as
        // empty.
        publish();
        assertEquals("第2项为空，不能发布", ShadowToast.getTextOfLatestToast());

        // two options at least: the close mark refuses, until a third is added
        rows(options).get(1).findViewById(R.id.image_item_ballot_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最少保留两个选项", ShadowToast.getTextOfLatestToast());
        option(1, "密室");
        activity.findViewById(R.id.linear_add_item).performClick();
        option(2, "剧本杀");
        // With three options, closing row 1 removes it and the former third row moves up to index
        // 1.
        rows(options).get(1).findViewById(R.id.image_item_ballot_close).performClick();
        List<View> left = rows(options);
        assertEquals(2, left.size());
        assertEquals("剧本杀", text(left.get(1), R.id.edit_item_ballot));

        // eight at most
        for (int i = 2; i < 8; i++) {
            activity.findViewById(R.id.linear_add_item).performClick();
        }
        assertEquals(8, rows(options).size());
        activity.findViewById(R.id.linear_add_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("最多添加8个选项", ShadowToast.getTextOfLatestToast());
        assertEquals(8, rows(options).size());
        assertFalse(activity.isFinishing());
        // None of the refused publishes reached the server.
        assertTrue(ApiServer.log().isEmpty());
    }
}
