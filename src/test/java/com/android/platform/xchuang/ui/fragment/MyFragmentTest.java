/*
 * Tests MyFragment, the user's own tab, hosted in a bare FragmentActivity after UserHelper has
 * stored outdated details for a user. show stores them, attaches the fragment and waits until the
 * server's profile replaces the stored name and two requests are logged. host and fragment are
 * kept in fields so that text, visibility, tap and tearDown can reach them. Tests check the header
 * for two users, that reading messages clears the unread badge once the tab resumes, and which
 * screen, URL or dialog each entry opens, including the VIP branch.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.activity.EventListActivity;
import com.android.platform.xchuang.ui.activity.MemberActivity;
import com.android.platform.xchuang.ui.activity.MyFollowActivity;
import com.android.platform.xchuang.ui.activity.MyGuessActivity;
import com.android.platform.xchuang.ui.activity.MyMessageActivity;
import com.android.platform.xchuang.ui.activity.MyOrderActivity;
import com.android.platform.xchuang.ui.activity.PersonalActivity;
import com.android.platform.xchuang.ui.activity.SettingActivity;
import com.android.platform.xchuang.ui.activity.SignInActivity;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.ui.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;
    /**
     * tearDown removes this fragment, so every test has to call show first.
     */
    private MyFragment fragment;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
    }

    @After
    public void tearDown() {
        // leaves EventBus with its view
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    /** Shows the tab for a user whose stored details are out of date, and waits for the server's */
    private void show(int userId, String token, String mobile) {
        // The stored name is the marker that the wait below watches change.
        UserHelper.setUserInfo(userId, "旧名字", "", token, 0, "", "", 1, false, 0f, mobile);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        fragment = new MyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Waiting for two logged requests as well as the new name means the tab's replies have
        // both arrived before any assertion.
        waitUntil(() -> !text(R.id.text_username).equals("旧名字") && ApiServer.log().size() == 2);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return host.findViewById(id).getVisibility();
    }

    @Test
    public void headerShowsTheUserPassCommissionAndUnreadMessages() {
        show(1, "token-1", "13800000001");
        // The unread badge can appear after the name, so it is waited on separately.
        waitUntil(() -> visibility(R.id.text_msg_num) == View.VISIBLE);
        assertEquals("小明", text(R.id.text_username));
        assertEquals("中豆：1000", text(R.id.text_user_money));
        assertEquals("中玩通行证：ZW100001", text(R.id.text_zw_pass));
        assertEquals("佣金：520.50元", text(R.id.text_commission));
        assertEquals(View.VISIBLE, visibility(R.id.text_commission));
        assertEquals("2", text(R.id.text_msg_num));
        // The server's coin count is also written back to UserHelper's stored details.
        assertEquals(1000, UserHelper.getUserCoins());

        // reading the messages clears the badge when the tab shows again
        ActivityController<MyMessageActivity> messages = Robolectric.buildActivity(MyMessageActivity.class, tap(R.id.linear_my_message));
        // The host is paused and stopped before the message screen starts, as when a new screen
        // covers the tab.
        controller.pause().stop();
        messages.setup();
        waitUntil(() -> ApiServer.log().contains("POST /mine/modify_to_read 200"));
        messages.pause().stop().destroy();
        // Restarting and resuming the host lets the fragment update, and the badge is expected to
        // hide once no messages are unread.
        controller.restart().resume();
        waitUntil(() -> visibility(R.id.text_msg_num) == View.GONE);
    }

    @Test
    public void withoutMobileOrUnreadMessagesTheirRowsAreHidden() {
        // This user's tab hides the pass, the commission and the unread badge.
        show(3, "token-3", "13800000003");
        assertEquals("微信用户", text(R.id.text_username));
        assertEquals("中豆：50", text(R.id.text_user_money));
        assertEquals(View.GONE, visibility(R.id.text_zw_pass));
        assertEquals(View.GONE, visibility(R.id.text_commission));
        assertEquals(View.GONE, visibility(R.id.text_msg_num));
    }

    /**
     * Each call consumes one started intent; assertNotNull gives a clear failure when a click
     * starts nothing.
     */
    private Intent tap(int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private void opens(int id, Class<?> screen) {
        assertEquals(screen.getName(), tap(id).getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        show(1, "token-1", "13800000001");
        Intent commission = tap(R.id.tv_commission);
        assertEquals(WebJSViewActivity.class.getName(), commission.getComponent().getClassName());
        assertEquals("/static/personal/myBrokerage.html", commission.getStringExtra("url"));
        Intent orders = tap(R.id.tv_order);
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // Orders open on tab position 0; the -1 default makes a missing extra fail.
        assertEquals(0, orders.getIntExtra("position", -1));
        // The avatar passes the user's id to the screen it opens.
        assertEquals(1, tap(R.id.image_user_head).getIntExtra("user_id", 0));
        opens(R.id.text_username, PersonalActivity.class);
        opens(R.id.text_sign_in, SignInActivity.class);
        opens(R.id.linear_my_message, MyMessageActivity.class);
        opens(R.id.linear_my_follow, MyFollowActivity.class);
        opens(R.id.linear_my_event, EventListActivity.class);
        opens(R.id.linear_my_guess, MyGuessActivity.class);
        opens(R.id.linear_setting, SettingActivity.class);
        Intent partners = tap(R.id.linear_users);
        assertEquals("梦想合伙人", partners.getStringExtra("title"));
        assertTrue(partners.getStringExtra("url").contains("/static/personal/myUser.html"));

        // VIP: a member sees the VIP page, others the membership screen
        opens(R.id.tv_vip, MemberActivity.class);
        // Setting the VIP flag changes where the same entry leads without rebuilding the tab.
        UserHelper.setIsVip(true);
        Intent vip = tap(R.id.tv_vip);
        assertEquals(WebViewActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("我的VIP", vip.getStringExtra("title"));
        assertTrue(vip.getStringExtra("url").contains("/static/personal/myVip.html"));

        // The invite entry shows a dialog with a grid instead of starting an activity, so it is
        // checked through ShadowDialog.
        host.findViewById(R.id.linear_invite_friend).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.mGridView));
    }
}
