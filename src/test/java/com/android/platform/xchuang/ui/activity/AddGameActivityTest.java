/*
 * Checks publishing a dice game through AddGameActivity as user 1 against ApiServer, then checks
 * the games grid adapter on its own, and finally the help popup and the refusal of a stake larger
 * than the balance. open() waits until the grid's adapter holds 2 games and then lets 100 ms of
 * main-looper time pass. coins() reads the coin balance of the first user in the server state, so
 * a balance can be compared before and after publishing.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.android.platform.xchuang.Model.SmallGameModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.adapter.GuGamesAdapter;
import com.android.platform.xchuang.ui.fragment.CircleItemFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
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
public class AddGameActivityTest {

    private AddGameActivity activity;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    /**
     * Opens the screen and waits for the games; the first one is checked when the grid shows it.
     */
    private void open() {
        activity = Robolectric.buildActivity(AddGameActivity.class).setup().get();
        GridView games = activity.findViewById(R.id.gridview);
        // Waiting on the adapter count ensures the two games have arrived before the spinners are
        // read.
        waitUntil(() -> games.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private static int coins() {
        return ApiServer.state().getAsJsonArray("users").get(0).getAsJsonObject().get("coins").getAsInt();
    }

    @Test
    public void publishesADiceGameThatThenAppearsInTheList() {
        RecyclerView square = host(CircleItemFragment.getInstance("1")).findViewById(R.id.recycler_dynamic);
        waitUntil(() -> rows(square).size() == 6);
        open();
        // the second value of each rule is preselected: 3 guesses, 10 minutes, 20 coins
        assertEquals("10分钟", spinner(R.id.spinner_time_span).getSelectedItem());
        assertEquals("20中豆", spinner(R.id.spinner_add_num).getSelectedItem());
        assertEquals("大", spinner(R.id.spinner_add_select).getSelectedItem());
        // Selection 1 of the choice spinner moves off big to the other side, which the server
        // stores as stake 2.
        spinner(R.id.spinner_add_select).setSelection(1);
        int coins = coins();
        // Looper time passes after the selection, so the spinner's selection callback runs before
        // the publish tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapTitleRight(activity.getWindow().getDecorView());
        waitUntil(() -> activity.isFinishing());

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Intent personal = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        JsonObject post = ApiServer.state().getAsJsonArray("circles").get(6).getAsJsonObject();
        // Type 2 marks a game post, found at index 6 after the 6 seed posts.
        assertEquals(2, post.get("type").getAsInt());
        // an empty text posts the hint
        assertEquals(((EditText) activity.findViewById(R.id.et_moment_add_content)).getHint().toString(), post.get("content").getAsString());
        JsonObject game = post.getAsJsonObject("game");
        // Coin 20 and interval 10 match the preselected 20-coin and 10-minute entries, and the
        // publisher's own stake is first in the stakes list.
        assertEquals(20, game.get("coin").getAsInt());
        assertEquals(10, game.get("interval").getAsInt());
        JsonObject stake = game.getAsJsonArray("stakes").get(0).getAsJsonObject();
        assertEquals(1, stake.get("user_id").getAsInt());
        assertEquals(2, stake.get("stake").getAsInt());
        // 20 staked, 20 earned by the day's first post
        assertEquals(coins - 20 + 20, coins());

        waitUntil(() -> rows(square).size() == 7);
        View row = rows(square).get(0);
        assertEquals("20中豆场", text(row, R.id.tv_game_cost));
        // The new row heads the square, showing its cost and a running status.
        assertEquals("进行中", text(row, R.id.tv_the_times_count));
    }

    /**
     * Two games: checking the second clears the first, and a cell reused for another game changes
     * no game.
     */
    @Test
    public void oneGameIsCheckedAtATime() {
        // Both models start unchecked, and the assertions below show that binding position 0
        // checks the first game.
        List<SmallGameModel> games = Arrays.asList(new SmallGameModel(), new SmallGameModel());
        GuGamesAdapter adapter = new GuGamesAdapter(Robolectric.buildActivity(Activity.class).setup().get(), games);
        View first = adapter.getView(0, null, null);
        // The second view is made from a view built for position 0, passed as convertView, so
        // binding position 1 into it must not change game 0.
        View second = adapter.getView(1, adapter.getView(0, null, null), null);
        assertTrue(games.get(0).isChecked());
        assertFalse(games.get(1).isChecked());

        // Clicking the second box checks game 1 and clears game 0. Rebinding position 0 into the
        // first view then shows its box enabled.
        second.findViewById(R.id.checkbox_game).performClick();
        adapter.getView(0, first, null);
        assertFalse(games.get(0).isChecked());
        assertTrue(games.get(1).isChecked());
        assertTrue(first.findViewById(R.id.checkbox_game).isEnabled());
    }

    @Test
    public void helpOpensAndAStakeBeyondTheCoinsIsRefused() {
        // User 3 has 50 coins, so the 100-coin stake picked below exceeds the balance.
        UserHelper.setUserInfo(3, "微信用户", "", "token-3", 50, "", "ZW100003", 2, false, 0f, "");
        open();
        activity.findViewById(R.id.image_game_tips).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(help.isShowing());
        assertEquals("摇骰子猜大小", text(help.getContentView(), R.id.text_pop_title));

        // Index 3 of the stake spinner is the 100-coin entry.
        spinner(R.id.spinner_add_num).setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("100中豆", spinner(R.id.spinner_add_num).getSelectedItem());
        tapTitleRight(activity.getWindow().getDecorView());
        waitUntil(() -> "中豆不足".equals(ShadowToast.getTextOfLatestToast()));
        // The request is sent and ApiServer answers with status 201, which the screen shows as the
        // coin-shortage toast. No circle is added, so there are still 6.
        assertTrue(ApiServer.log().contains("POST /game/pub 201"));
        assertFalse(activity.isFinishing());
        assertEquals(6, ApiServer.state().getAsJsonArray("circles").size());
    }
}
