/*
 * Exercises FindFragment as the discovery tab of MainActivity: its row layouts, a pull that
 * reloads GET /discovery, the screen each entry opens for a member, a VIP and a logged-out
 * visitor, and a reply that has no top picture. setUp waits for the home tab's loading dialog to
 * close, switches to the find tab, finds the fragment's recycler and lays it out at a fixed 480 by
 * 800 so that rows are created. Tests read rows by adapter position and check started activities
 * through the Robolectric shadow of MainActivity. tearDown dismisses the static loading dialog
 * before destroying the activity.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.CircleTestUtil;
import com.android.platform.xchuang.ui.activity.FirstChargeActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.activity.HotMerchantMoreActivity;
import com.android.platform.xchuang.ui.activity.MainActivity;
import com.android.platform.xchuang.ui.activity.MemberActivity;
import com.android.platform.xchuang.ui.activity.RechargeActivity;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.ui.activity.WebViewActivity;
import com.android.platform.xchuang.util.DialogUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Taken from the FindFragment added by the tab switch; the test for a reply without top
     * reassigns it to a separately hosted fragment.
     */
    private XRecyclerView recycler;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // MainActivity opens on the home tab, whose loading dialog must be gone before the find
        // tab starts its own load.
        waitUntil(() -> !DialogUtil.isShowing());
        main.findViewById(R.id.linear_tab_find).performClick();
        // Runs the work left pending by the tab click, so the FindFragment and its view exist
        // before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                // If no FindFragment is found, recycler stays null and the wait below fails with a
                // NullPointerException.
                recycler = f.getView().findViewById(R.id.recycler);
            }
        }
        // More than one item means the discovery reply has been bound after the refresh header.
        waitUntil(() -> recycler.getAdapter().getItemCount() > 1);
        // An unmeasured recycler creates no child views, so row lookups depend on this layout.
        layout();
    }

    @After
    public void tearDown() {
        // the loading dialog is static: none may outlive its test
        DialogUtil.dismiss();
        controller.destroy();
    }

    @Test
    public void showsItsRowsAndRefreshesOnPull() {
        assertFalse(DialogUtil.isShowing());
        // the refresh header, then top picture, shortcuts, welfare pair and hot merchants: no hot-shopping row
        assertRows();
        // Position 4 is the hot-merchant row; its grid holds the four merchants in the server's
        // reply.
        GridView shops = row(4).findViewById(R.id.gridview);
        assertEquals(4, shops.getAdapter().getCount());

        // All events share one timestamp; a DOWN at y=100 followed by moves in 150px steps to
        // y=600 drags the header 500px before the release.
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 150) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // Gives the header's release a second of main-looper time before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two GET /discovery lines mean the first load plus the one from the pull, and a count of
        // 5 shows the rows were replaced rather than appended.
        waitUntil(() -> ApiServer.log().stream().filter(l -> l.equals("GET /discovery 200")).count() == 2
                && recycler.getAdapter().getItemCount() == 5);
        // Lays out again after the adapter changed, so assertRows reads freshly bound rows.
        layout();
        assertRows();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        opened(row(2).findViewById(R.id.text_find_tel_fare), RechargeActivity.class);
        opened(row(2).findViewById(R.id.text_find_first), FirstChargeActivity.class);
        opened(row(2).findViewById(R.id.text_find_vip), MemberActivity.class);
        opened(row(3).findViewById(R.id.image_vip), MemberActivity.class);
        opened(row(3).findViewById(R.id.image_first_charge), FirstChargeActivity.class);
        row(2).findViewById(R.id.text_find_game).performClick();
        // The game shortcut starts no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent intent = opened(row(1).findViewById(R.id.image_find_onePic), WebJSViewActivity.class);
        assertEquals("/static/discover/VIP.html", intent.getStringExtra("url"));
        assertEquals("中玩家园", intent.getStringExtra("title"));
        ((GridView) row(4).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals("/static/discover/store.html", intent.getStringExtra("url"));
        assertEquals("月光桌游吧", intent.getStringExtra("title"));
        assertEquals(1, intent.getIntExtra("store_id", 0));
        opened(row(4).findViewById(R.id.text_merchant_more), HotMerchantMoreActivity.class);

        // a VIP member gets the page of their VIP instead
        UserHelper.setIsVip(true);
        intent = opened(row(2).findViewById(R.id.text_find_vip), WebViewActivity.class);
        assertEquals("我的VIP", intent.getStringExtra("title"));
        // Only the URL's path is compared, so any query string added to it is ignored.
        assertEquals("/static/personal/myVip.html", android.net.Uri.parse(intent.getStringExtra("url")).getPath());
        opened(row(3).findViewById(R.id.image_vip), WebViewActivity.class);
    }

    @Test
    public void aVisitorIsAskedToLogInFirst() {
        // After logout, every member or payment entry opens the login screen instead of its own
        // screen.
        UserHelper.logout();
        opened(row(2).findViewById(R.id.text_find_tel_fare), HomeLoginActivity.class);
        opened(row(2).findViewById(R.id.text_find_first), HomeLoginActivity.class);
        opened(row(2).findViewById(R.id.text_find_vip), HomeLoginActivity.class);
        opened(row(3).findViewById(R.id.image_vip), HomeLoginActivity.class);
        opened(row(3).findViewById(R.id.image_first_charge), HomeLoginActivity.class);
    }

    @Test
    public void aReplyWithoutTopHasNoTopPicture() {
        // Edits the server's discovery data before a new fragment asks for it, so the reply lacks
        // its top picture.
        ApiServer.db().getAsJsonObject("discovery").remove("top");
        recycler = CircleTestUtil.host(new FindFragment()).findViewById(R.id.recycler);
        waitUntil(() -> !DialogUtil.isShowing());
        // 4 is the header plus three rows; with no top picture, position 1 is the shortcut row
        // rather than the picture row.
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertEquals(R.layout.item_find_top, recycler.getAdapter().getItemViewType(1));
    }

    /**
     * Checks all five items: the refresh header at 0, then the picture, shortcut, welfare and
     * hot-merchant layouts at positions 1 to 4 in that order.
     */
    private void assertRows() {
        assertEquals(5, recycler.getAdapter().getItemCount());
        int[] layouts = {R.layout.item_find_one_pic, R.layout.item_find_top, R.layout.item_zw_welfare, R.layout.item_hot_merchant};
        for (int i = 0; i < layouts.length; i++) {
            assertEquals(layouts[i], recycler.getAdapter().getItemViewType(i + 1));
        }
    }

    /**
     * Each call consumes one started intent; a click that starts nothing makes the class check
     * fail with a NullPointerException.
     */
    private Intent opened(View entry, Class<?> screen) {
        entry.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View row(int position) {
        return CircleTestUtil.row(recycler, position);
    }

    /**
     * Exact 480 by 800 specs give every test the same viewport, and so the same set of bound rows.
     */
    private void layout() {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
    }
}
