/*
 * Robolectric tests for the event screen opened through ApplyEventActivity.launchActivity with
 * match id 1 and source 2. Each test builds the real launch intent from a throwaway host activity
 * and drives the activity through its controller. The shown, tab and webView helpers all read the
 * fragment currently in the fragment_content container, so webView works only while a fragment
 * with a web view is shown. The first test covers the apply page, its dialer link and share
 * button, and then the comment, player and help tabs. The second calls the page's JavaScript
 * bridge directly, first logged in and then logged out.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.ui.fragment.ApplyEventFragment;
import com.android.platform.xchuang.ui.fragment.CommentEventFragment;
import com.android.platform.xchuang.ui.fragment.PlayerEventFragment;
import com.android.platform.xchuang.ui.fragment.WebViewFragment;
import com.android.platform.xchuang.util.DialogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyEventActivityTest {

    /**
     * Kept as a field so tearDown can destroy the same activity that setUp built.
     */
    private ActivityController<ApplyEventActivity> controller;
    private ApplyEventActivity activity;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        // The bare host activity exists only to call launchActivity, so the test receives the
        // exact intent the app builds rather than a hand-made one.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments 1 and 2 come back as the cId and enroll_source query parameters asserted
        // below.
        ApplyEventActivity.launchActivity(host, 1, 2);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(ApplyEventActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Destroying the activity after each test stops one test's screen from staying alive into
        // the next.
        controller.destroy();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /**
     * Idling the main looper after the click lets the fragment transaction finish, so a following
     * shown() returns the new tab and not the old one.
     */
    private void tab(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebView webView() {
        return shown().getView().findViewById(R.id.webview);
    }

    /**
     * The apply tab loads its page with the event's params and shares the event; the other tabs
     * show comments, players and help, and a revisited tab keeps its rows without asking again.
     */
    @Test
    public void opensTheApplyPageAndSwitchesTabs() {
        assertTrue(shown() instanceof ApplyEventFragment);
        // The loaded URL also carries the api_token of the signed-in user, which is token-1 here.
        Uri page = Uri.parse(shadowOf(webView()).getLastLoadedUrl());
        assertEquals("/static/apply/apply.html", page.getPath());
        assertEquals("1", page.getQueryParameter("cId"));
        assertEquals("2", page.getQueryParameter("enroll_source"));
        assertEquals("token-1", page.getQueryParameter("api_token"));
        // a phone link in the page opens the dialer, which needs no call permission
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "tel:4008001234");
        // The dialer intent is started by the activity, so it is read from the activity's shadow
        // and not from the web view.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // The previous ShareAction is captured so the wait below can tell, by identity, when the
        // tap has produced a new one.
        ShareAction before = ShareAction.getLast();
        ViewGroup titleBar = shown().getView().findViewById(R.id.titleBar);
        // The fourth child of the page's title bar is the share control.
        titleBar.getChildAt(3).performClick();
        // Sharing does not finish within the click, so the test polls for the new action.
        waitUntil(() -> ShareAction.getLast() != before);
        UMWeb web = ShareAction.getLast().getMedia();
        assertEquals("城市狼人杀公开赛", web.getTitle());
        assertEquals("一起来参加城市狼人杀公开赛！", web.getDescription());
        Uri link = Uri.parse(web.getUrl());
        assertEquals("/static/apply/applyShare.html", link.getPath());
        // The shared link carries enroll_source 1, unlike the page itself, which carries the
        // launch value 2.
        assertEquals("1", link.getQueryParameter("enroll_source"));

        tab(R.id.linear_event_comment);
        Fragment comments = shown();
        assertTrue(comments instanceof CommentEventFragment);
        // Each tab change is made only after the loading dialog closes, so its request has
        // finished before the next tab is opened.
        waitUntil(() -> !DialogUtil.isShowing());
        tab(R.id.linear_event_player);
        assertTrue(shown() instanceof PlayerEventFragment);
        waitUntil(() -> !DialogUtil.isShowing());
        tab(R.id.linear_event_share);
        assertTrue(shown() instanceof WebViewFragment);
        Uri help = Uri.parse(shadowOf(webView()).getLastLoadedUrl());
        assertEquals("/static/apply/help.html", help.getPath());
        assertEquals("1", help.getQueryParameter("cId"));

        tab(R.id.linear_event_comment);
        // Returning to the comment tab must reuse the same fragment instance and not show a
        // dialog. With a single comments request in the server log, this proves nothing was
        // fetched again.
        assertSame(comments, shown());
        assertFalse(DialogUtil.isShowing());
        assertEquals(1, ApiServer.log().stream().filter(l -> l.startsWith("GET /unline_match/comments")).count());
    }

    /**
     * The page's bridge opens registration or the permit page, or login when nobody is logged in;
     * a login reloads the page.
     */
    @Test
    public void bridgeAsksForLoginFirst() {
        // The bridge is fetched under the name "android", the name the page script uses.
        ApplyEventFragment.JsInteration bridge = (ApplyEventFragment.JsInteration) shadowOf(webView()).getJavascriptInterface("android");
        bridge.goApply();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("unline_match_id", 0));
        assertEquals("2", next.getStringExtra("enroll_source"));
        bridge.goPermit();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals("参赛证", next.getStringExtra("title"));
        assertEquals("/static/apply/permit.html", Uri.parse(next.getStringExtra("url")).getPath());

        // After logout, both bridge calls must open the login screen instead of their targets.
        UserHelper.logout();
        bridge.goApply();
        assertEquals(HomeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.goPermit();
        assertEquals(HomeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        UserHelper.setUserInfo(2, "阿强", "", "token-2", 0, "", "ZW100002", 1, true, 0f, "13900000002");
        // Posting the login event should reload the apply page, and the new URL must carry the new
        // user's token-2.
        EventBusHelper.loginSuccess();
        Uri page = Uri.parse(shadowOf(webView()).getLastLoadedUrl());
        assertEquals("/static/apply/apply.html", page.getPath());
        assertEquals("token-2", page.getQueryParameter("api_token"));
    }
}
