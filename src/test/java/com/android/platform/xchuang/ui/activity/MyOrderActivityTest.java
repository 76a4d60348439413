/*
 * Tests the order list and the order details screen against the server's seeded orders. list finds
 * the fragment for the ViewPager's current page and returns its recycler once it holds the
 * expected orders plus the header and footer. details builds a details screen from an intent and
 * waits until its order number is filled. status reads an order's status from the server state by
 * id. The tests cover paying a pending order again by commission, paging the all tab, an Alipay
 * repay that stays pending, a failed order and another user's order.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.activity.Screens.row;
import static com.android.platform.xchuang.ui.activity.Screens.rows;
import static com.android.platform.xchuang.ui.activity.Screens.started;
import static com.android.platform.xchuang.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    /** The shown tab's list once it holds count orders (plus the refresh header and the footer) */
    private static RecyclerView list(MyOrderActivity activity, int count) {
        View tab = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by an order_type equal to the page index, so page 1 finds
            // order_type 1.
            if (f.getArguments().getInt("order_type") == activity.viewPager.getCurrentItem()) {
                tab = f.getView();
            }
        }
        return rows((RecyclerView) tab.findViewById(R.id.recycler_my_order), count + 2);
    }

    private static MyOrderDetailsActivity details(Intent intent) {
        MyOrderDetailsActivity d = Robolectric.buildActivity(MyOrderDetailsActivity.class, intent).setup().get();
        waitUntil(() -> text(d, R.id.tv_order_num).length() > 0);
        return d;
    }

    private static String status(int id) {
        // Orders are read by position id minus one, so order 3 is entry 2 of the array.
        return ApiServer.state().getAsJsonArray("orders").get(id - 1).getAsJsonObject().get("status").getAsString();
    }

    @Test
    public void aPendingOrderIsPaidAgainByCommission() {
        // The "position" extra of 1 opens the screen on the second tab.
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("position", 1)).setup().get();
        assertEquals(1, activity.tabLayout.getSelectedTabPosition());
        // Row 3 is the third order of that tab, after the header at row 0.
        View order3 = row(list(activity, 3), 3);
        assertEquals("待支付", text(order3, R.id.tv_order_status));
        assertEquals("移动话费/10.00元", text(order3, R.id.tv_order_content));
        assertEquals("支付：9.95元", text(order3, R.id.tv_order_money));

        order3.performClick();
        MyOrderDetailsActivity d = details(shadowOf(activity).getNextStartedActivity());
        assertEquals("R20240503000003", text(d, R.id.tv_order_num));
        assertEquals("待支付", text(d, R.id.tv_status));
        assertEquals("佣金", text(d, R.id.tv_pay_way));
        d.findViewById(R.id.btn_goto_pay).performClick();
        // Paying ends by starting another activity, so the test waits for that before checking the
        // server.
        waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);

        assertEquals(MyOrderActivity.class.getName(), started(d));
        // A commission payment settles at once: the log records it, and order 3 moves from status
        // "1" to "2".
        assertTrue(ApiServer.log().contains("paid R20240503000003 commission 9.95"));
        assertEquals("2", status(3));
    }

    @Test
    public void theAllTabPages() {
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView recycler = list(activity, 10);
        assertEquals("手机号：13800000001", text(row(recycler, 1), R.id.tv_phone_num));
        // Page one of the all tab holds 10 orders, and an idle scroll loads an eleventh once
        // delayed work of up to two seconds has run.
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2024-05-01 15:00:00", text(row(list(activity, 11), 11), R.id.tv_order_time));
    }

    @Test
    public void alipayRepayStaysPending() {
        // Order 4 is opened directly by id, without going through the list.
        MyOrderDetailsActivity d = details(new Intent().putExtra("orderId", 4));
        assertEquals("支付宝", text(d, R.id.tv_pay_way));
        d.findViewById(R.id.btn_goto_pay).performClick();
        waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertTrue(ApiServer.log().contains("prepay R20240504000004 alipay 29.85"));
        // The Alipay answer is unpaid here, so after the prepay order 4 keeps status "1".
        assertEquals("1", status(4));
    }

    @Test
    public void settledOrdersOfferNoPayAndOthersOrdersAreNotShown() {
        MyOrderDetailsActivity failed = details(new Intent().putExtra("orderId", 7));
        assertEquals("充值失败", text(failed, R.id.tv_status));
        // A failed order hides the pay button.
        assertEquals(View.GONE, failed.findViewById(R.id.btn_goto_pay).getVisibility());

        // Order 2 does not belong to this user, so the details screen only shows the 订单不存在 toast.
        Robolectric.buildActivity(MyOrderDetailsActivity.class, new Intent().putExtra("orderId", 2)).setup();
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
