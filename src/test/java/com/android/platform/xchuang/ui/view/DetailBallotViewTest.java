/*
 * Checks the vote rows of the circle lists and of the post detail screen, with CircleItemFragment
 * tabs hosted through CircleTestUtil and each step polled until the server's reply has been drawn.
 * vote() is the shared path: it expects the send button to stay disabled until an option is
 * picked, then sends and waits for 已投票. Results are checked both on screen and in
 * ApiServer.state(). The second test checks that a vote sent from the detail screen reaches the
 * list row it was opened from but not another vote row.
 */
package com.android.platform.xchuang.ui.view;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.ui.activity.DynamicNewsDetailActivity;
import com.android.platform.xchuang.ui.fragment.CircleItemFragment;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.call;
import static com.android.platform.xchuang.ui.CircleTestUtil.host;
import static com.android.platform.xchuang.ui.CircleTestUtil.rows;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailBallotViewTest {

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    private static List<View> options(View ballotRow) {
        return rows((RecyclerView) ballotRow.findViewById(R.id.recyclerView_ballot_detail));
    }

    /**
     * Picks an option of a vote row and sends it; the row then shows the counts.
     */
    private static void vote(RecyclerView list, int row, int option) {
        View ballot = rows(list).get(row);
        assertFalse(ballot.findViewById(R.id.button_add_ballot).isEnabled());
        options(ballot).get(option).performClick();
        // The row is looked up again after each step instead of reusing ballot, so each check
        // reads whatever view shows that position after the list rebinds it.
        assertTrue(rows(list).get(row).findViewById(R.id.button_add_ballot).isEnabled());
        rows(list).get(row).findViewById(R.id.button_add_ballot).performClick();
        waitUntil(() -> "已投票".equals(text(rows(list).get(row), R.id.button_add_ballot)));
    }

    @Test
    public void aVoteInAListRowIsCountedThere() {
        RecyclerView picked = host(CircleItemFragment.getInstance("3")).findViewById(R.id.recycler_dynamic);
        waitUntil(() -> rows(picked).size() == 3);
        View row = rows(picked).get(1);
        assertEquals("1人参与投票", text(row, R.id.text_people_num));
        assertEquals(View.GONE, options(row).get(0).findViewById(R.id.text_ballot_num).getVisibility());

        // Option index 1 of row 1 is sent as option_id 2 by user 1. With the one earlier voter the
        // row then reads 2 participants, and option 1 holds 1 of the 2 votes, shown as 50%, while
        // option 2 has none and shows 0%.
        vote(picked, 1, 1);
        JsonArray voters = ApiServer.state().getAsJsonArray("circles").get(4).getAsJsonObject()
                .getAsJsonObject("vote").getAsJsonArray("voters");
        assertEquals("{\"user_id\":1,\"option_id\":2}", voters.get(1).toString());
        row = rows(picked).get(1);
        assertEquals("2人参与投票", text(row, R.id.text_people_num));
        assertFalse(row.findViewById(R.id.button_add_ballot).isEnabled());
        assertEquals("1票", text(options(row).get(1), R.id.text_ballot_num));
        assertEquals("50%", text(options(row).get(1), R.id.text_ballot_rate));
        assertEquals("0%", text(options(row).get(2), R.id.text_ballot_rate));
    }

    @Test
    public void aVoteInThePostDetailsUpdatesOnlyTheRowItWasOpenedFrom() {
        // User 2 creates a new vote first, so the square tab ("1") lists 7 rows with this vote on
        // top, while tab "3" still lists 3.
        call("/vote/create", "token-2", "title", "今晚几点？", "cycle", "1", "vote_options", "[\"八点\",\"九点\"]");
        FragmentActivity pickedTab = host(CircleItemFragment.getInstance("3"));
        RecyclerView picked = pickedTab.findViewById(R.id.recycler_dynamic);
        RecyclerView square = host(CircleItemFragment.getInstance("1")).findViewById(R.id.recycler_dynamic);
        waitUntil(() -> rows(picked).size() == 3 && rows(square).size() == 7);
        assertEquals("今晚几点？", text(rows(square).get(0), R.id.text_ballot_title));

        // Row 1 of tab 3 opens the detail screen for circle 5. The detail activity is built from
        // that same intent, and its first row is the vote.
        rows(picked).get(1).performClick();
        Intent open = shadowOf(pickedTab).getNextStartedActivity();
        assertEquals(5, open.getIntExtra("circle_id", 0));
        DynamicNewsDetailActivity detail = Robolectric.buildActivity(DynamicNewsDetailActivity.class, open).setup().get();
        RecyclerView rowsOfDetail = detail.findViewById(R.id.recycler);
        waitUntil(() -> rows(rowsOfDetail).size() >= 3);
        vote(rowsOfDetail, 0, 2);

        // The list row already shows the vote sent from the detail screen, with 1 vote on option
        // 2, though the test never reloads the list.
        assertEquals("已投票", text(rows(picked).get(1), R.id.button_add_ballot));
        assertEquals("1票", text(options(rows(picked).get(1)).get(2), R.id.text_ballot_num));
        // the square's first row is another vote, which keeps its own title and state
        View other = rows(square).get(0);
        assertEquals("今晚几点？", text(other, R.id.text_ballot_title));
        assertEquals("投票", text(other, R.id.button_add_ballot));
    }
}
