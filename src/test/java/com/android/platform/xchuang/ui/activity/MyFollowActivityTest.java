/*
 * Checks the two tabs of the follow list screen against the seeded follow data, in which user 1
 * follows one user and has one fan. tab finds a tab's RecyclerView through the FollowItemFragment
 * matching that tab, and names reads the user name of every row. Every assertion re-reads the
 * lists after waitUntil, because each click triggers a reload. The test follows the fan back, then
 * unfollows the first followed user, and finally compares the server's follows array.
 */
package com.android.platform.xchuang.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.ui.fragment.FollowItemFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.rows;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 小明 follows 阿强 and is followed by 微信用户.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFollowActivityTest {

    private MyFollowActivity activity;

    @Before
    public void setUp() {
        // Only the server is prepared here; the test builds the activity itself.
        TestUtil.serverWithUser1();
    }

    /**
     * The list of a tab: 0 关注, 1 粉丝.
     */
    private RecyclerView tab(int type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The fragment's "type" argument is one more than the tab index, so tab(0) finds type
            // 1 and tab(1) finds type 2.
            if (f instanceof FollowItemFragment && f.getArguments().getInt("type") == type + 1) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private List<String> names(int type) {
        List<String> names = new ArrayList<>();
        for (View row : rows(tab(type))) {
            names.add(text(row, R.id.text_user_name));
        }
        return names;
    }

    @Test
    public void followsAndFansAndTheirFollowButtons() {
        activity = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        // Both lists load asynchronously, so the test waits until each shows its single row before
        // reading them.
        waitUntil(() -> names(0).size() == 1 && names(1).size() == 1);
        assertEquals("[阿强]", names(0).toString());
        // A selected image_add_follow marks a user already followed; the fan starts out not
        // followed back.
        assertTrue(rows(tab(0)).get(0).findViewById(R.id.image_add_follow).isSelected());
        assertEquals("[微信用户]", names(1).toString());
        assertFalse(rows(tab(1)).get(0).findViewById(R.id.image_add_follow).isSelected());

        // following a fan back adds them to 关注
        rows(tab(1)).get(0).findViewById(R.id.image_add_follow).performClick();
        // Following the fan back grows 关注 to two rows while 粉丝 stays at one, and the fan's button
        // turns selected.
        waitUntil(() -> names(0).size() == 2 && names(1).size() == 1);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(tab(1)).get(0).findViewById(R.id.image_add_follow).isSelected());

        // Row 0 of 关注 is the originally followed user at this point, so this click unfollows them.
        rows(tab(0)).get(0).findViewById(R.id.image_add_follow).performClick();
        waitUntil(() -> names(0).size() == 1 && names(1).size() == 1);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("[微信用户]", names(0).toString());
        // Only the two mutual follows between users 1 and 3 remain on the server, in this order.
        assertEquals("[{\"user_id\":3,\"focus_uid\":1},{\"user_id\":1,\"focus_uid\":3}]",
                ApiServer.state().getAsJsonArray("follows").toString());
    }
}
