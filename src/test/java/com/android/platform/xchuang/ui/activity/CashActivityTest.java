/*
 * Robolectric tests for withdrawing commission: CashActivity gathers the payout account, name and
 * amount, and CashConfirmActivity verifies a mobile by SMS code before the server records the
 * withdrawal. Every test starts from the same seeded server and signed-in user. They cover a full
 * withdrawal followed by a refused second one, the rules on the amount and empty fields, and the
 * confirm screen's phone and code checks. Server effects are read back from ApiServer.state and
 * its request log.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {

    private CashActivity cash;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        cash = Robolectric.buildActivity(CashActivity.class).setup().get();
    }

    /**
     * Sets the text directly; any text watchers on the field run at once, which the amount test
     * depends on.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper first, because toasts are posted and not shown inside the click.
     */
    private static void toast(String expected) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void withdrawsCommission() {
        // The seeded user starts with 520.5 in commission.
        assertEquals("佣金：520.5元", text(cash, R.id.tv_commission));
        type(cash, R.id.ed_alipay_num, "xm@example.com");
        type(cash, R.id.ed_alipay_name, "小明");
        type(cash, R.id.et_cash_num, "200");
        cash.findViewById(R.id.btn_cash).performClick();
        // Moving on to the confirm screen waits on a server check, so the test polls with peek,
        // which does not consume the intent taken next.
        waitUntil(() -> shadowOf(cash).peekNextStartedActivity() != null);
        CashConfirmActivity confirm = Robolectric.buildActivity(CashConfirmActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();

        type(confirm, R.id.ed_mobile_num, "13800000001");
        confirm.findViewById(R.id.btn_get_code).performClick();
        waitUntil(() -> !confirm.findViewById(R.id.btn_get_code).isEnabled());
        // Submitting stays disabled until a code has been entered.
        assertFalse(confirm.findViewById(R.id.btn_to_cash).isEnabled());
        type(confirm, R.id.ed_code_num, ApiServer.smsCode("13800000001"));
        confirm.findViewById(R.id.btn_to_cash).performClick();
        waitUntil(() -> confirm.findViewById(R.id.linear_cash_finish).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, confirm.findViewById(R.id.linear_cash_ready).getVisibility());
        assertTrue(cash.isFinishing());
        JsonObject w = ApiServer.state().getAsJsonArray("withdrawals").get(0).getAsJsonObject();
        assertEquals("xm@example.com", w.get("account").getAsString());
        assertEquals("小明", w.get("name").getAsString());
        // The server stores the amount formatted with two decimals, so 200 becomes "200.00".
        assertEquals("200.00", w.get("amount").getAsString());
        // Commission drops by the withdrawn amount: 520.5 - 200 = 320.5.
        assertEquals(320.5f, ApiServer.state().getAsJsonArray("users").get(0).getAsJsonObject().get("commission").getAsFloat(), 0.001);
        confirm.findViewById(R.id.btn_cash_finish).performClick();
        assertTrue(confirm.isFinishing());

        // a second withdrawal while this one is pending is refused by can_draw
        CashActivity again = Robolectric.buildActivity(CashActivity.class).setup().get();
        type(again, R.id.ed_alipay_num, "xm@example.com");
        type(again, R.id.ed_alipay_name, "小明");
        type(again, R.id.et_cash_num, "150");
        again.findViewById(R.id.btn_cash).performClick();
        waitUntil(() -> "您有一笔提现正在处理中".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the user on the cash screen and opens no confirm screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theAmountMustBeAbove100AndBelowTheCommission() {
        View button = cash.findViewById(R.id.btn_cash);
        // The amount must be strictly above 100 and below the commission. In the checks that
        // follow, 100 and 520.5 keep the button disabled, 100.5 enables it, and empty text or a
        // lone "." count as no amount.
        assertFalse(button.isEnabled());
        type(cash, R.id.et_cash_num, "100");
        assertFalse(button.isEnabled());
        type(cash, R.id.et_cash_num, "100.5");
        assertTrue(button.isEnabled());
        type(cash, R.id.et_cash_num, "520.5");
        assertFalse(button.isEnabled());
        type(cash, R.id.et_cash_num, "");
        assertFalse(button.isEnabled());
        type(cash, R.id.et_cash_num, ".");
        assertFalse(button.isEnabled());

        // With a valid amount, the empty account and then the empty name are reported in that
        // order.
        type(cash, R.id.et_cash_num, "200");
        button.performClick();
        toast("支付宝账号为空");
        type(cash, R.id.ed_alipay_num, "xm@example.com");
        button.performClick();
        toast("支付宝账号姓名为空");
        // All of these checks are local; nothing reaches the server.
        assertEquals(0, ApiServer.log().size());
    }

    @Test
    public void confirmChecksTheMobileAndTheServerChecksTheCode() {
        // The confirm screen is opened directly, with the extras it reads for the account, name
        // and amount.
        CashConfirmActivity confirm = Robolectric.buildActivity(CashConfirmActivity.class, new Intent()
                .putExtra("num", "xm@example.com").putExtra("name", "小明").putExtra("cash_money", 200f)).setup().get();
        // Seven digits fail the phone check before any request is made.
        type(confirm, R.id.ed_mobile_num, "1380000");
        confirm.findViewById(R.id.btn_get_code).performClick();
        toast("请输入正确的手机号");
        assertEquals(0, ApiServer.log().size());

        type(confirm, R.id.ed_mobile_num, "13800000001");
        confirm.findViewById(R.id.btn_get_code).performClick();
        // The wait holds until the server has issued a code for the number.
        waitUntil(() -> ApiServer.smsCode("13800000001") != null);
        // A code is chosen that surely differs from the issued one: 111111 if the server issued
        // 000000, otherwise 000000.
        type(confirm, R.id.ed_code_num, "000000".equals(ApiServer.smsCode("13800000001")) ? "111111" : "000000");
        confirm.findViewById(R.id.btn_to_cash).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code, the ready panel stays shown and no withdrawal is stored.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.linear_cash_ready).getVisibility());
        assertEquals(0, ApiServer.state().getAsJsonArray("withdrawals").size());
    }
}
