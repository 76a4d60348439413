/*
 * Robolectric tests of CircleFragment's three tabs (精选, 广场, 关注), hosted in a plain
 * FragmentActivity and backed by ApiServer and the CircleTestUtil helpers. open adds the fragment
 * and lets the main looper run; tab maps a tab index to the CircleItemFragment whose circle_type
 * argument matches, and list finds that tab's recycler. The first test creates ten posts as user 2
 * through the server, then checks each tab's first page, the second page of 广场 loaded by
 * scrolling, a rebound game row, and the 关注 tab. The second test checks that, logged out, the 关注
 * tab and the post button both lead to login, then logs user 2 in and expects the empty row.
 */
package com.android.platform.xchuang.ui.fragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.platform.xchuang.Model.CircleGameItemModel;
import com.android.platform.xchuang.Model.ItemDynamicModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.ui.activity.AddDynamicActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.RecyclerBaseHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.call;
import static com.android.platform.xchuang.ui.CircleTestUtil.loginUser2;
import static com.android.platform.xchuang.ui.CircleTestUtil.rows;
import static com.android.platform.xchuang.ui.CircleTestUtil.tapTitleRight;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static com.android.platform.xchuang.ui.CircleTestUtil.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {

    /**
     * Both fields are set by open, which every test calls before touching them.
     */
    private FragmentActivity activity;
    private CircleFragment circle;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
    }

    private void open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        circle = new CircleFragment();
        // commitNow makes the fragment's views exist at once; the looper idle then runs work the
        // fragment posted, such as creating the pager's tabs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View tab(int tab) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tab index to circle_type: 0 is "3", 1 is "1" and 2 is "2", e.g. tab(2) looks for
            // "2". Only fragments the manager holds right now are searched, so a tab whose
            // fragment does not exist yet throws the AssertionError.
            if (f instanceof CircleItemFragment && f.getArguments().getString("circle_type").equals(new String[]{"3", "1", "2"}[tab])) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private XRecyclerView list(int tab) {
        return tab(tab).findViewById(R.id.recycler_dynamic);
    }

    @Test
    public void tabsListTheirPostsPageByPage() {
        TestUtil.serverWithUser1();
        for (int i = 1; i <= 10; i++) {
            // Ten posts as token-2 with texts 帖子1 to 帖子10, created in order, so 帖子10 is the
            // newest.
            call("/circle/create", "token-2", "content", "帖子" + i);
        }
        open();
        // Polls until 精选 shows its 3 rows and 广场 a full page of 10.
        waitUntil(() -> rows(list(0)).size() == 3 && rows(list(1)).size() == 10);
        // 精选: the stuck posts, newest first; a vote row shows its title, not post text
        assertEquals(Arrays.asList("第一次拿到MVP！", null, "今晚一起开黑，缺两个人！"), texts(list(0)));
        // 广场: everything, newest first, ten a page
        assertEquals("帖子10", texts(list(1)).get(0));

        rows(list(1)); // the last row in view
        // With the last row laid out, an idle scroll state asks for the next page; one second of
        // looper time lets that request go out.
        list(1).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 16 rows: the first page of 10 plus 6 on the second page.
        waitUntil(() -> rows(list(1)).size() == 16);
        List<String> all = texts(list(1));
        // 帖子1, the oldest new post, ends the first page at index 9, and the last row of page two
        // is at index 15.
        assertEquals("帖子1", all.get(9));
        assertEquals("今晚一起开黑，缺两个人！", all.get(15));
        assertEquals("10中豆场", text(rows(list(1)).get(13), R.id.tv_game_cost));
        // the game row reused for a round past step 1 with no result yet
        CircleGameItemModel game = new CircleGameItemModel();
        game.setStep_status("2");
        ItemDynamicModel post = new ItemDynamicModel();
        post.setGame(game);
        View row = rows(list(1)).get(13);
        ((RecyclerBaseHolder) list(1).getChildViewHolder(row)).onBind(post, 13);
        assertEquals("已结束", text(row, R.id.tv_the_times_count));

        // 关注: the posts of the people user 1 follows (阿强)
        ((ViewPager) activity.findViewById(R.id.vp_fragment_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> rows(list(2)).size() == 10);
        // 帖子10 leads the list, so the 关注 tab shows user 2's posts, newest first.
        assertEquals("帖子10", texts(list(2)).get(0));
    }

    @Test
    public void followTabAsksVisitorsToLogInAndShowsItsEmptyText() {
        // No TestUtil.serverWithUser1 here, so the test runs as a visitor.
        open();
        ((ViewPager) activity.findViewById(R.id.vp_fragment_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View tab = tab(2);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_not_login).getVisibility());
        assertEquals(View.GONE, list(2).getVisibility());
        tab.findViewById(R.id.button_not_login).performClick();
        assertEquals(HomeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // posting needs a login too
        tapTitleRight(circle.getView());
        assertEquals(HomeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 阿强 logs in; he follows nobody
        loginUser2();
        // The login event makes the 关注 tab reload; its single row is the empty-text row, not a
        // post.
        EventBusHelper.loginSuccess();
        waitUntil(() -> rows(list(2)).size() == 1);
        assertEquals(View.VISIBLE, list(2).getVisibility());
        View empty = rows(list(2)).get(0);
        assertTrue(text(empty, R.id.tv_no_data).length() > 0);
        // Once logged in, the same button opens AddDynamicActivity instead of login.
        tapTitleRight(circle.getView());
        assertEquals(AddDynamicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
