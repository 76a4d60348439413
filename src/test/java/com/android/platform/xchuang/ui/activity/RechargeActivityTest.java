/*
 * Robolectric tests for the phone top-up flow. RechargeActivity picks an operator and fee for a
 * mobile number, and OrderDetailsActivity, built from the intent it starts, shows the server's
 * order and pays for it. setUp opens the recharge screen for TestUtil's user 1. confirmOrder waits
 * for the saved mobile to fill in, confirms, and returns once the order number shows. Screens
 * helpers read view text, the class of the next started activity and the last order in
 * ApiServer.state. The tests cover paying by commission, a payment option that leaves the order
 * pending, number validation, and a commission short of the amount.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.db.UserHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.activity.Screens.lastOrder;
import static com.android.platform.xchuang.ui.activity.Screens.started;
import static com.android.platform.xchuang.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private RechargeActivity recharge;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        // Built fresh for each test; the recharge button turns enabled only after the saved mobile
        // and a fee are filled in.
        recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
    }

    /** The saved mobile picks its operator and the last fee; confirming opens the server's order */
    private OrderDetailsActivity confirmOrder() {
        waitUntil(() -> recharge.findViewById(R.id.btn_recharge).isEnabled());
        assertEquals("移动", text(recharge, R.id.tv_operator_name));
        recharge.findViewById(R.id.btn_recharge).performClick();
        // The order screen receives the intent recharge started, so its extras come from the
        // recharge screen.
        OrderDetailsActivity order = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(recharge).getNextStartedActivity()).setup().get();
        waitUntil(() -> text(order, R.id.tv_order_num).length() > 0);
        assertEquals("298.50元", text(order, R.id.tv_payable));
        return order;
    }


    @Test
    public void paysByCommission() {
        OrderDetailsActivity order = confirmOrder();
        assertEquals("立即支付：298.50元", text(order, R.id.tv_pay_sure));
        // a payment that does not go through says so
        System.setProperty(ServerConfig.SERVER_ROOT_KEY, "http://localhost:1");
        order.findViewById(R.id.tv_pay_sure).performClick();
        // Paying by commission asks for confirmation in a popup, whose confirm view is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_confirm).performClick();
        waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        ApiServer.start();
        order.findViewById(R.id.tv_pay_sure).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_confirm).performClick();
        // A paid order finishes both screens and opens MyOrderActivity.
        waitUntil(() -> order.isFinishing());

        assertTrue(recharge.isFinishing());
        assertEquals(MyOrderActivity.class.getName(), started(order));
        // The server marks the order status 2 and holds a commission of 222 for user 1.
        assertEquals("2", lastOrder().get("status").getAsString());
        assertEquals(222f, ApiServer.state().getAsJsonArray("users").get(0).getAsJsonObject().get("commission").getAsFloat(), 0.001);
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysPending() {
        OrderDetailsActivity order = confirmOrder();
        // Choosing ll_alipay and paying logs a prepay line with the order number, method and
        // amount. The order stays at status 1, no toast is shown, and both screens still finish.
        order.findViewById(R.id.ll_alipay).performClick();
        order.findViewById(R.id.tv_pay_sure).performClick();
        waitUntil(() -> order.isFinishing());

        JsonObject o = lastOrder();
        assertTrue(ApiServer.log().contains("prepay " + o.get("num").getAsString() + " alipay 298.50"));
        assertEquals("1", o.get("status").getAsString());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(MyOrderActivity.class.getName(), started(order));
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void aFeeIsChosenOnlyForAValidNumber() {
        waitUntil(() -> recharge.findViewById(R.id.btn_recharge).isEnabled());
        EditText phone = recharge.findViewById(R.id.edit_phone_num);
        GridView grid = recharge.findViewById(R.id.gridview);
        // Seven digits are too few: the operator stays blank, and even picking a fee leaves the
        // button disabled.
        phone.setText("1380000");
        assertFalse(recharge.findViewById(R.id.btn_recharge).isEnabled());
        assertEquals("", text(recharge, R.id.tv_operator_name));
        grid.performItemClick(null, 0, 0);
        assertFalse(recharge.findViewById(R.id.btn_recharge).isEnabled());

        // An eleven-digit number gets its operator; picking the first fee then sends product_code
        // "1" with the number.
        phone.setText("13012345678");
        waitUntil(() -> "联通".equals(text(recharge, R.id.tv_operator_name)));
        grid.performItemClick(null, 0, 0);
        recharge.findViewById(R.id.btn_recharge).performClick();
        Intent intent = shadowOf(recharge).getNextStartedActivity();
        assertEquals("13012345678", intent.getStringExtra("mobile"));
        assertEquals("1", intent.getStringExtra("product_code"));
    }

    @Test
    public void commissionShortOfTheAmountCannotPay() {
        // Sets user 2 as the current user directly, then builds the order screen with the extras
        // the recharge screen would send.
        UserHelper.setUserInfo(2, "阿强", "", "token-2", 300, "1993-01-08", "ZW100002", 1, true, 0f, "13900000002");
        OrderDetailsActivity order = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent()
                .putExtra("mobile", "13900000002").putExtra("product_code", "6")).setup().get();
        waitUntil(() -> text(order, R.id.tv_order_num).length() > 0);
        assertEquals("294.00元", text(order, R.id.tv_payable));
        assertEquals("佣金余额不足", text(order, R.id.tv_pay_sure));
        // While commission falls short, pay is disabled behind a notice; switching to ll_alipay
        // enables it with the amount.
        assertFalse(order.findViewById(R.id.tv_pay_sure).isEnabled());

        order.findViewById(R.id.ll_alipay).performClick();
        assertTrue(order.findViewById(R.id.tv_pay_sure).isEnabled());
        assertEquals("立即支付：294.00元", text(order, R.id.tv_pay_sure));
    }
}
