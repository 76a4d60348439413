/*
 * Checks daily sign-in on the task screen for user 1 on the test server. The test waits for three
 * task rows and checks that the sign-in row shows its sign button, with 1000 coins and a daily
 * maximum of 35. Tapping sign raises the coins to 1010 asynchronously and shows a toast. After
 * that, the refreshed row shows a one-day streak, the day's earned coins and the progress bar. A
 * visitor-login event finishes the screen.
 */
package com.android.platform.xchuang.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.activity.Screens.row;
import static com.android.platform.xchuang.ui.activity.Screens.rows;
import static com.android.platform.xchuang.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {


    @Test
    public void signingMarksTheTaskDoneWithItsStreakAndRaisesTheCoins() {
        TestUtil.serverWithUser1();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The list is only laid out after its adapter holds three rows, so view holders exist for
        // the row lookups below.
        RecyclerView recycler = rows((RecyclerView) activity.findViewById(R.id.recycler), 3);
        View sign = row(recycler, 0);
        assertEquals("每日签到", text(sign, R.id.text_task_name));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.text_add_sign).getVisibility());
        assertEquals("35", text(activity, R.id.text_max_coins_day));
        assertEquals("可用中豆：1000", text(activity, R.id.text_current_coins));

        sign.findViewById(R.id.text_add_sign).performClick();
        // The sign-in request is asynchronous; the coin label changing to 1010 marks its
        // completion.
        waitUntil(() -> "可用中豆：1010".equals(text(activity, R.id.text_current_coins)));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The list is refreshed after signing, so it is waited for and laid out again before the
        // first row is read.
        View done = row(rows(recycler, 3), 0);
        assertEquals(View.GONE, done.findViewById(R.id.text_add_sign).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.linear_sign).getVisibility());
        assertEquals("1天", text(done, R.id.text_sign_num));
        assertEquals("未完成", text(row(recycler, 1), R.id.text_task_state));
        assertEquals("10", text(activity, R.id.text_current_coins_day));
        // 10 of the day's 35 possible coins is 28.57 percent, and the bar shows 28.
        assertEquals(28, ((ProgressBar) activity.findViewById(R.id.progress_bar_coins)).getProgress());
        assertEquals(1010, UserHelper.getUserCoins());

        // The visitor-login event is delivered by calling the handler directly, and it alone makes
        // the screen finish.
        activity.onEventMainThread(new MsgEvent(MsgEvent.VISITOR_LOGIN_EVENT, null));
        assertTrue(activity.isFinishing());
    }
}
