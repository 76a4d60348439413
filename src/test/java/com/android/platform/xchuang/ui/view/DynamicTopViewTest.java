/*
 * Checks the follow button and author link on the square tab against the follows kept in
 * ApiServer.state(). setUp only starts and resets ApiServer. The first test stores user 3 through
 * UserHelper, while the visitor test relies on no user being stored.
 */
package com.android.platform.xchuang.ui.view;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.activity.PersonalActivity;
import com.android.platform.xchuang.ui.fragment.CircleItemFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.host;
import static com.android.platform.xchuang.ui.CircleTestUtil.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The author header of the 广场 rows: posts 6, 4 and 2 are 小明's, 5, 3 and 1 阿强's.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicTopViewTest {

    private FragmentActivity activity;
    private RecyclerView square;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
    }

    private void open() {
        activity = host(CircleItemFragment.getInstance("1"));
        square = activity.findViewById(R.id.recycler_dynamic);
        waitUntil(() -> rows(square).size() == 6);
    }

    private View follow(int row) {
        return rows(square).get(row).findViewById(R.id.image_follow);
    }

    /**
     * Matches the exact JSON text of one follow record in the follows array, so key order and
     * spacing must match how the array prints.
     */
    private boolean follows(int user, int author) {
        return ApiServer.state().getAsJsonArray("follows").toString()
                .contains("{\"user_id\":" + user + ",\"focus_uid\":" + author + "}");
    }

    @Test
    public void followsAndUnfollowsAnAuthorOnAllTheirRows() {
        // 微信用户 follows 小明 only
        UserHelper.setUserInfo(3, "微信用户", "", "token-3", 50, "", "ZW100003", 2, false, 0f, "");
        open();
        assertEquals(View.GONE, follow(0).getVisibility());
        assertEquals(View.VISIBLE, follow(1).getVisibility());
        assertFalse(follow(1).isSelected());

        // Row 1 is 阿强's post 5. Following from it must also mark row 5, his post 1, and the server
        // must record user 3 following user 2. Row 0, 小明's post 6, shows no follow button at all.
        follow(1).performClick();
        waitUntil(() -> follow(5).isSelected());
        assertTrue(follows(3, 2));
        assertEquals(View.VISIBLE, follow(3).getVisibility());
        assertTrue(follow(3).isSelected());

        // Unfollowing from row 3 clears the mark on row 1 as well, while the button stays visible
        // on 阿强's rows.
        follow(3).performClick();
        waitUntil(() -> !follow(1).isSelected());
        assertFalse(follows(3, 2));
        assertEquals(View.VISIBLE, follow(5).getVisibility());

        rows(square).get(1).findViewById(R.id.text_username).performClick();
        Intent personal = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals(2, personal.getIntExtra("user_id", 0));
    }

    @Test
    public void aVisitorIsSentToLogIn() {
        open();
        // With no user stored, the tap opens HomeLoginActivity and no /user/focus request is sent.
        follow(1).performClick();
        assertEquals(HomeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ApiServer.log().stream().noneMatch(line -> line.contains("/user/focus")));
    }
}
