/*
 * Tests the first-recharge offer screen. The price loads asynchronously, so each test first waits
 * for the original-price text to become non-empty. For user 1 the screen shows the stored mobile,
 * operator and discount price. Paying creates an order of type 6, logs a prepay of 20.00 through
 * alipay, leaves the order at status "1" and opens MyOrderActivity. A user with an empty mobile
 * gets a disabled pay button and a link to BindPhoneActivity, until a bind event makes the screen
 * pick up the number saved in UserHelper.
 */
package com.android.platform.xchuang.ui.activity;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.activity.Screens.lastOrder;
import static com.android.platform.xchuang.ui.activity.Screens.started;
import static com.android.platform.xchuang.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstChargeActivityTest {

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }


    @Test
    public void theOfferIsOrderedAndStaysUnpaid() {
        FirstChargeActivity activity = Robolectric.buildActivity(FirstChargeActivity.class).setup().get();
        // The price text stays empty until the server answers, which makes it a ready signal for
        // the rest of the screen.
        waitUntil(() -> text(activity, R.id.tv_original_price).length() > 0);
        assertEquals("13800000001", text(activity, R.id.tv_member_num));
        assertEquals("移动", text(activity, R.id.tv_operator_name));
        assertEquals("优惠价20.00元", text(activity, R.id.tv_preferential_price));
        assertEquals("立即充值", text(activity, R.id.tv_pay_sure));

        activity.findViewById(R.id.tv_pay_sure).performClick();
        waitUntil(() -> activity.isFinishing());
        JsonObject order = lastOrder();
        // 6 is the order type this screen sends. The status string "1" is the unpaid state the
        // test name refers to.
        assertEquals(6, order.get("type").getAsInt());
        assertEquals("1", order.get("status").getAsString());
        // The server logs prepays as "prepay <order num> <channel> <amount>", so the order's own
        // number ties the log line to this order.
        assertTrue(ApiServer.log().contains("prepay " + order.get("num").getAsString() + " alipay 20.00"));
        assertEquals(MyOrderActivity.class.getName(), started(activity));
    }

    @Test
    public void withoutAMobileItAsksToBindFirst() {
        // An empty mobile string is the case that disables paying.
        UserHelper.setUserInfo(3, "微信用户", "", "token-3", 50, "", "ZW100003", 2, false, 0f, "");
        FirstChargeActivity activity = Robolectric.buildActivity(FirstChargeActivity.class).setup().get();
        waitUntil(() -> text(activity, R.id.tv_original_price).length() > 0);
        assertEquals("账号未绑定手机号", text(activity, R.id.tv_member_num));
        assertFalse(activity.findViewById(R.id.tv_pay_sure).isEnabled());
        activity.findViewById(R.id.relate_member_num).performClick();
        assertEquals(BindPhoneActivity.class.getName(), started(activity));

        // The number is saved before the event is delivered. The order below carries the new
        // number, so the screen reads UserHelper when it handles the event.
        UserHelper.setUserMobile("13300000003");
        activity.onEvent(new MsgEvent(MsgEvent.BIND_MOBILE_SUCCESS, null));
        // Re-enabling waits on the screen's own handling, so the test polls rather than asserting
        // at once.
        waitUntil(() -> activity.findViewById(R.id.tv_pay_sure).isEnabled());
        activity.findViewById(R.id.tv_pay_sure).performClick();
        waitUntil(() -> activity.isFinishing());
        assertEquals("13300000003", lastOrder().get("mobile").getAsString());
    }
}
