/*
 * Opens DynamicNewsDetailActivity on ApiServer's seed data to check the dice-round row at the top
 * of a post's details. The tests cover staking as an allowed user, showing an ended round's
 * result, and the two cases where staking is blocked. The server is reset before each test, so
 * stake lists and post positions in its state match the seed. open() builds the activity for a
 * circle id and waits for rows. round() re-reads row 0 on each call, so every assertion sees the
 * row after the latest layout.
 */
package com.android.platform.xchuang.ui.Holder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.android.platform.xchuang.Model.CircleGameItemModel;
import com.android.platform.xchuang.Model.ItemDynamicModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.activity.DynamicNewsDetailActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.google.gson.JsonArray;
import com.shuyu.common.RecyclerBaseHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.loginUser2;
import static com.android.platform.xchuang.ui.CircleTestUtil.rows;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dice rounds in a post's details: post 3 is 阿强's open round (he bet big), post 4 小明's ended
 * one (he bet small, 阿强 big, the die showed 2).
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicGamesHolderTest {

    private DynamicNewsDetailActivity detail;

    @Before
    public void setUp() {
        // Reset after start puts the server state back to its seed, so each test sees the same
        // posts and stakes.
        ApiServer.start();
        ApiServer.reset();
    }

    /**
     * Opens a post's details and returns its first row, the round.
     */
    private View open(int circleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicNewsDetailActivity.class).putExtra("circle_id", circleId);
        detail = Robolectric.buildActivity(DynamicNewsDetailActivity.class, intent).setup().get();
        // Waiting for at least three data rows means the details load has been bound, not only an
        // empty list.
        waitUntil(() -> rows(list()).size() >= 3);
        return round();
    }

    private RecyclerView list() {
        return detail.findViewById(R.id.recycler);
    }

    private View round() {
        return rows(list()).get(0);
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void aStakeIsStoredAndTheReloadedRoundShowsTheUserJoined() {
        TestUtil.serverWithUser1();
        View row = open(3);
        // User 1 has no stake in post 3, so the stake buttons show. The 100% on the big side
        // reflects that the one stake already there, the author's, is big.
        assertEquals(View.VISIBLE, visibility(row, R.id.ll_comfirm));
        assertEquals("10中豆场", text(row, R.id.tv_game_cost));
        assertEquals("100%", text(row, R.id.tv_suport_big));

        row.findViewById(R.id.btn_big).performClick();
        // Tapping big first opens a confirm dialog that echoes the choice and the 10-coin cost;
        // the stake is sent only after the sure button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("【大】", text(confirm.getWindow().getDecorView(), R.id.tv_choice));
        assertEquals("10", text(confirm.getWindow().getDecorView(), R.id.tv_cost));
        confirm.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> visibility(round(), R.id.iv_wait_result) == View.VISIBLE);

        // Index 2 of circles is post 3 in seed order. The author's stake sits at index 0, so the
        // new stake lands at index 1 with user 1 and stake value 1 for big.
        JsonArray stakes = ApiServer.state().getAsJsonArray("circles").get(2).getAsJsonObject()
                .getAsJsonObject("game").getAsJsonArray("stakes");
        assertEquals(1, stakes.get(1).getAsJsonObject().get("user_id").getAsInt());
        assertEquals(1, stakes.get(1).getAsJsonObject().get("stake").getAsInt());
        row = round();
        // After the reload the stake buttons are hidden, only the left choice mark shows the
        // user's pick, and the result link appears.
        assertEquals(View.GONE, visibility(row, R.id.ll_comfirm));
        assertEquals(View.VISIBLE, visibility(row, R.id.tv_left_choiced));
        assertEquals(View.GONE, visibility(row, R.id.tv_right_choiced));
        assertEquals(View.VISIBLE, visibility(row, R.id.tv_look_result));

        // the help of the game
        row.findViewById(R.id.iv_game_explain).performClick();
        // The help popup is waited for rather than read at once, and it is looked up through the
        // application shadow.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("摇骰子猜大小", text(help.getContentView(), R.id.text_pop_title));
    }

    @Test
    public void anEndedRoundShowsItsResultWhenAsked() {
        TestUtil.serverWithUser1();
        View row = open(4);
        assertEquals("查看竞猜结果", text(row, R.id.tv_look_result));
        row.findViewById(R.id.tv_look_result).performClick();
        // Each check advances the main looper by 200 ms, so delayed steps after the tap get to
        // run. The loop ends once the result link is hidden.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return visibility(round(), R.id.tv_look_result) == View.GONE;
        });
        row = round();
        // User 1 bet small and the die showed 2, so the row reports his win and the 20 coins
        // gained.
        assertEquals("恭喜您获胜！ 获得了20中豆", text(row, R.id.tv_time));
        assertEquals(View.VISIBLE, visibility(row, R.id.tv_submit));
        // 2 is small: the right side is marked
        assertEquals(View.VISIBLE, visibility(row, R.id.iv_right_finish));
        assertEquals(View.GONE, visibility(row, R.id.iv_left_finish));

        // the row reused for a round past step 1 with no result yet, joined or not: no marks
        CircleGameItemModel game = new CircleGameItemModel();
        // A bare model with step status "2" and no result is bound twice into the same holder,
        // first not joined and then joined. This checks that rebinding the row clears the finish
        // mark set by the previous bind.
        game.setStep_status("2");
        ItemDynamicModel post = new ItemDynamicModel();
        post.setGame(game);
        RecyclerBaseHolder holder = (RecyclerBaseHolder) list().getChildViewHolder(row);
        holder.onBind(post, 0);
        game.setIs_joined(true);
        holder.onBind(post, 0);
        assertEquals(View.GONE, visibility(row, R.id.iv_right_finish));
    }

    @Test
    public void theAuthorCannotStakeAndAVisitorIsSentToLogIn() {
        loginUser2();
        // User 2 is the author of post 3, so no stake buttons are shown to him.
        assertEquals(View.GONE, visibility(open(3), R.id.ll_comfirm));

        UserHelper.logout();
        View row = open(3);
        assertEquals(View.VISIBLE, visibility(row, R.id.ll_comfirm));
        // With nobody logged in the buttons still show, but a tap opens the login screen and sends
        // no stake request.
        row.findViewById(R.id.btn_small).performClick();
        assertEquals(HomeLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ApiServer.log().stream().noneMatch(line -> line.contains("/game/stake")));
    }
}
