/*
 * Tests the my-guess screen. Its tabs are GuessItemFragments keyed by a "status" argument, and
 * their rows are grouped by date, each holding an inner RecyclerView of guesses. tab picks a
 * fragment by status, and list returns a tab's outer list once it holds the expected date rows.
 * guess returns the first guess of a date row after checking its 1dp bottom divider. The first
 * test covers the open tab's labels, the rebinding of reused rows and which result page each guess
 * opens. The second covers the ended tab and checks that a reload adds no second divider.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.platform.xchuang.Model.GuessModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.ui.fragment.GuessItemFragment;
import com.android.platform.xchuang.util.GlobalUtil;
import com.google.gson.Gson;
import com.shuyu.common.RecyclerBaseHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.android.platform.xchuang.ui.activity.Screens.row;
import static com.android.platform.xchuang.ui.activity.Screens.rows;
import static com.android.platform.xchuang.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyGuessActivityTest {

    private MyGuessActivity activity;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        activity = Robolectric.buildActivity(MyGuessActivity.class).setup().get();
    }

    private GuessItemFragment tab(int status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Status 1 is the tab shown at launch, and status 2 belongs to the ended tab selected
            // second.
            if (f.getArguments().getInt("status") == status) {
                return (GuessItemFragment) f;
            }
        }
        throw new AssertionError("no tab " + status);
    }

    /** The tab's date rows once count arrived (plus the refresh header and the footer) */
    private static RecyclerView list(GuessItemFragment f, int count) {
        // The two extra rows are the refresh header and the footer. Two date rows therefore mean
        // four adapter rows, with date rows at positions 1 and 2.
        return rows((RecyclerView) f.getView().findViewById(R.id.recycler), count + 2);
    }

    /** The first guess of a date row, with one divider of 1dp under it */
    private static View guess(RecyclerView dates, int date) {
        RecyclerView inner = row(dates, date).findViewById(R.id.recycler_my_guess);
        View first = row(inner, 0);
        // The bottom decoration height sums every item decoration, so exactly 1dp shows the
        // divider was added once; the reload test relies on this.
        assertEquals(GlobalUtil.dip2px(first.getContext(), 1), inner.getLayoutManager().getBottomDecorationHeight(first));
        return first;
    }


    @Test
    public void listsGuessesByDateAndOpensTheirResultPage() {
        // The status 1 tab is shown at launch and holds two date rows.
        RecyclerView dates = list(tab(1), 2);
        assertEquals("2024-06-02", text(row(dates, 1), R.id.text_guess_time));
        View texas = guess(dates, 1);
        assertEquals("锦标赛：谁能晋级决赛桌", text(texas, R.id.text_texas_title));
        assertEquals("猜晋级", text(texas, R.id.text_add_guess));
        assertEquals("31人竞猜", text(texas, R.id.text_guess_num));
        View wolf = guess(dates, 2);
        assertEquals("进行中", text(wolf, R.id.text_add_guess));
        // a row reused from a finished guess for an open one drops the finished look
        for (View row : new View[]{texas, wolf}) {
            // The same holder is bound to a finished model and then an open one, as a recycled row
            // would be. The open binding must bring back the GradientDrawable background.
            RecyclerBaseHolder holder = (RecyclerBaseHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row);
            holder.onBind(new Gson().fromJson("{\"status\":4}", GuessModel.class), 0);
            holder.onBind(new Gson().fromJson("{\"status\":2}", GuessModel.class), 0);
            assertTrue(row.findViewById(R.id.text_add_guess).getBackground() instanceof GradientDrawable);
        }

        texas.performClick();
        // A click starts WebJSViewActivity with a result page url that depends on the kind of
        // guess, plus the match and guess ids.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebJSViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/static/guessPromotedResult.html", intent.getStringExtra("url"));
        assertEquals(2, intent.getIntExtra("match_id", 0));
        assertEquals(2, intent.getIntExtra("guess_id", 0));
        wolf.performClick();
        assertEquals("/static/guessWolfResult.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theEndedTabShowsFinishedGuessesAndReloadsWithoutStackingDividers() {
        // Selecting the second tab brings up the fragment with status 2.
        activity.tabLayout.getTabAt(1).select();
        GuessItemFragment ended = tab(2);
        RecyclerView dates = list(ended, 1);
        View texas = guess(dates, 1);
        assertEquals("已结束", text(texas, R.id.text_add_guess));
        texas.performClick();
        assertEquals("/static/guessWinResult.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // the emptied list shows its no-data row until the reply brings the date row back
        RecyclerView.Adapter<?> adapter = dates.getAdapter();
        // The date row's view type is remembered so the wait below passes only once that row is
        // back, not while the no-data row is shown.
        int dateRow = adapter.getItemViewType(1);
        ended.onEventMainThread(new MsgEvent(MsgEvent.LOGIN_SUCCESS_EVENT, null));
        TestUtil.waitUntil(() -> adapter.getItemViewType(1) == dateRow);
        // After the reload, guess re-checks that the divider is still exactly 1dp.
        guess(list(ended, 1), 1);
    }
}
