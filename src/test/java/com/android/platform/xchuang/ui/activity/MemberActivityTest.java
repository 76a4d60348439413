/*
 * Drives the membership purchase screen under Robolectric against the local ApiServer. Each test
 * builds a fresh MemberActivity after serverWithUser1, then either fills the form through
 * fillAndPay or picks WeChat. It then checks the last order the server recorded, the server log,
 * the VIP flag in UserHelper and which activity was started next. PayTask's static test switch
 * decides whether the Alipay answer counts as paid. Waiting on isFinishing lets the pay flow end
 * before any state is read.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.SharePrefer;
import com.android.platform.xchuang.db.UserHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.activity.Screens.lastOrder;
import static com.android.platform.xchuang.ui.activity.Screens.started;
import static com.android.platform.xchuang.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    private MemberActivity activity;

    @Before
    public void setUp() {
        // The server and user are prepared before the activity is built, so setup() (create,
        // start, resume) already runs against user 1, whose phone 13800000001 fillAndPay expects
        // on screen.
        TestUtil.serverWithUser1();
        activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // setPaidForTest is a static switch, so a true left over from the paid test would turn the
        // next test's Alipay answer into a paid one.
        PayTask.setPaidForTest(false);
    }

    /** Picks the selector's first date, types an invite code and pays */
    private void fillAndPay() {
        assertEquals("13800000001", text(activity, R.id.tv_member_num));
        // The pay button starts disabled and is expected to enable only once a birthday and an
        // invite code are both entered.
        assertFalse(activity.findViewById(R.id.tv_pay_sure).isEnabled());
        activity.findViewById(R.id.linear_member_birth).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // The date dialog is found through its confirm button's text 确定. Clicking the first match
        // accepts the picker's initial date, which then reads 2020-12-30.
        dialog.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals("2020-12-30", text(activity, R.id.tv_member_birth));
        ((EditText) activity.findViewById(R.id.et_invitation_code)).setText("ZW100002");
        assertTrue(activity.findViewById(R.id.tv_pay_sure).isEnabled());
        activity.findViewById(R.id.tv_pay_sure).performClick();
    }

    @Test
    public void buysVipByAlipayAndStaysUnpaid() {
        fillAndPay();
        waitUntil(() -> activity.isFinishing());
        JsonObject order = lastOrder();
        assertEquals(2, order.get("type").getAsInt());
        // With the default unpaid Alipay answer the order stays at status "1", and the prepay log
        // line carries the order number and the amount 300.00.
        assertEquals("1", order.get("status").getAsString());
        assertEquals("2020-12-30", order.get("birthday").getAsString());
        assertEquals("ZW100002", order.get("invite_code").getAsString());
        assertTrue(ApiServer.log().contains("prepay " + order.get("num").getAsString() + " alipay 300.00"));
        // Unpaid means the user is still not VIP and no further activity was started, so started
        // returns null.
        assertFalse(UserHelper.getIsVIp());
        assertNull(started(activity));
    }

    @Test
    public void aPaidAnswerMakesTheUserVipAndShowsTheVipPage() {
        // Switched on before the click so that the Alipay answer reads as paid.
        PayTask.setPaidForTest(true);
        fillAndPay();
        waitUntil(() -> activity.isFinishing());
        assertTrue(UserHelper.getIsVIp());
        assertEquals(WebViewActivity.class.getName(), started(activity));
        // Even when paid, the server order keeps status "1"; only the local VIP flag and the
        // WebViewActivity launch differ from the unpaid case.
        assertEquals("1", lastOrder().get("status").getAsString());
    }

    @Test
    public void wechatFindsNoAppAndTheScreenStays() {
        activity.findViewById(R.id.ll_weichat_pay).performClick();
        activity.findViewById(R.id.tv_pay_sure).performClick();
        // the real WeChat client ran (it finds no app) and the pay type was kept
        waitUntil(() -> SharePrefer.getInt("WeChatPayType", 0) == 2);
        JsonObject order = lastOrder();
        // The server stores pay_type "3" for the WeChat choice, while the WeChatPayType preference
        // holds 2.
        assertEquals("3", order.get("pay_type").getAsString());
        assertEquals("1", order.get("status").getAsString());
        // No paid answer comes back from WeChat, so the screen must stay open.
        assertFalse(activity.isFinishing());
    }
}
