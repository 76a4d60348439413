/*
 * Tests the web page screen and its JavaScript bridge with user 1 logged in. A bare host activity
 * calls WebJSViewActivity.launchActivity, and each screen is built from the intent that call
 * started. Helpers read the last URL the WebView loaded and the bridge object registered under the
 * name "android". The tests check the query parameters added to each page, the right-button action
 * for each page, and which links load in place and which open the browser. They also check the
 * pages that guess bridge calls open, account bridge calls that follow VIP and login state, and
 * dialing after the phone permission is granted.
 */
package com.android.platform.xchuang.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

import static com.android.platform.xchuang.ui.activity.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebJSViewActivityTest {

    private Activity host;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the page as launchActivity asks for it */
    private WebJSViewActivity open(String url, int matchId, int guessId) {
        // The five-argument launch passes a match id and a guess id; the title is fixed because no
        // test reads it.
        WebJSViewActivity.launchActivity(host, url, "页面", matchId, guessId);
        return Robolectric.buildActivity(WebJSViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static Uri loaded(WebJSViewActivity activity) {
        // The loaded URL is parsed so tests can check its path and single query parameters.
        return Uri.parse(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static WebJSViewActivity.JsInteration bridge(WebJSViewActivity activity) {
        // The bridge is the object the screen registered under the JavaScript name "android", cast
        // back to its own type.
        return (WebJSViewActivity.JsInteration) shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("android");
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }


    @Test
    public void loadsThePageWithTheUsersParams() {
        // The four-argument launch gives the store id 1, which arrives as the id query parameter
        // next to user 1's token and id.
        WebJSViewActivity.launchActivity(host, "/static/discover/store.html", "月光桌游吧", 1);
        WebJSViewActivity store = Robolectric.buildActivity(WebJSViewActivity.class, next(host)).setup().get();
        Uri url = loaded(store);
        assertEquals("/static/discover/store.html", url.getPath());
        assertEquals("1", url.getQueryParameter("id"));
        assertEquals("token-1", url.getQueryParameter("api_token"));
        assertEquals("1", url.getQueryParameter("user_id"));
        // a login reloads the store with its id
        store.onEventMainThread(new MsgEvent(MsgEvent.LOGIN_SUCCESS_EVENT));
        assertEquals("1", loaded(store).getQueryParameter("id"));
        assertEquals(null, loaded(store).getQueryParameter("match_id"));

        // Match id 2 and guess id 7 arrive as match_id and guessing_id.
        Uri guess = loaded(open("/static/guessWin.html", 2, 7));
        assertEquals("2", guess.getQueryParameter("match_id"));
        assertEquals("7", guess.getQueryParameter("guessing_id"));

        WebJSViewActivity brokerage = open("/static/personal/myBrokerage.html", 0, 0);
        // A match id of 0 adds no match_id parameter.
        assertEquals(null, loaded(brokerage).getQueryParameter("match_id"));
        // On the brokerage page the right button opens CashActivity.
        brokerage.onRightClick();
        assertEquals(CashActivity.class.getName(), started(brokerage));

        WebJSViewActivity details = open("/static/competitionDetails.html", 3, 0);
        details.onRightClick();
        // On competition details the right button opens the rules page and passes match id 3 as an
        // int extra.
        Intent must = next(details);
        assertEquals("/static/competitionInfor.html", must.getStringExtra("url"));
        assertEquals(3, must.getIntExtra("match_id", 0));

        open("/static/discover/VIP.html", 0, 0).onRightClick();
        // On the VIP page the right button shares the VIPShare page.
        assertTrue(ShareAction.getLast().getMedia().getUrl().endsWith("/static/discover/VIPShare.html"));
    }

    @Test
    public void linksOnTheServerLoadInPlaceOutsideOnesInTheBrowser() {
        WebJSViewActivity page = open("/static/competitionDetails.html", 3, 0);
        WebView web = page.findViewById(R.id.webview);
        // The value start() returns is the server's base address, so this link points back at the
        // server.
        String rules = ApiServer.start() + "/static/competitionInfor.html";
        // The client is called directly, as if the page had followed the link; a link on the
        // server is loaded in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, rules);
        assertEquals(rules, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/news");
        // An outside link leaves the loaded URL unchanged and is handed to an ACTION_VIEW intent
        // with that address instead.
        assertEquals(rules, shadowOf(web).getLastLoadedUrl());
        Intent browser = next(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
    }

    @Test
    public void guessBridgeMethodsOpenTheirPages() {
        WebJSViewActivity page = open("/static/competitionDetails.html", 3, 0);
        WebJSViewActivity.JsInteration js = bridge(page);
        // Bridge methods get ids as strings from the page; the intents carry them as ints, so "11"
        // becomes 11.
        js.toPromoted("11");
        assertGuessPage(page, "guessPromoted", 11);
        js.toWin("12");
        assertGuessPage(page, "guessWin", 12);
        js.toWolf("13");
        assertGuessPage(page, "guessWolf", 13);
        js.toGuessWin("14");
        assertGuessPage(page, "guessWinResult", 14);
        js.toGuessPromoted("15");
        assertGuessPage(page, "guessPromotedResult", 15);
        js.toGuessWolf("16");
        assertGuessPage(page, "guessWolfResult", 16);
    }

    /**
     * Each guess call opens a new web screen for /static/<name>.html, carrying the page's match id
     * 3 and the given id under guess_id.
     */
    private static void assertGuessPage(WebJSViewActivity page, String name, int guessId) {
        Intent intent = next(page);
        assertEquals(WebJSViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/static/" + name + ".html", intent.getStringExtra("url"));
        assertEquals(3, intent.getIntExtra("match_id", 0));
        assertEquals(guessId, intent.getIntExtra("guess_id", 0));
    }

    @Test
    public void accountBridgeMethodsFollowTheLogin() {
        WebJSViewActivity page = open("/static/discover/VIP.html", 0, 0);
        WebJSViewActivity.JsInteration js = bridge(page);
        // For a non-VIP user, becoming VIP opens MemberActivity and first recharge opens
        // FirstChargeActivity.
        js.toBecomeVip();
        assertEquals(MemberActivity.class.getName(), started(page));
        js.toFirstRecharge();
        assertEquals(FirstChargeActivity.class.getName(), started(page));
        // With the VIP flag set, the same call opens the user's VIP page in WebViewActivity
        // instead.
        UserHelper.setIsVip(true);
        js.toBecomeVip();
        Intent vip = next(page);
        assertEquals(WebViewActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("/static/personal/myVip.html", Uri.parse(vip.getStringExtra("url")).getPath());

        // After logout, all three account calls send the user to the login screen.
        UserHelper.logout();
        js.toBecomeVip();
        assertEquals(HomeLoginActivity.class.getName(), started(page));
        js.toFirstRecharge();
        assertEquals(HomeLoginActivity.class.getName(), started(page));
        js.toLogin();
        assertEquals(HomeLoginActivity.class.getName(), started(page));
    }

    @Test
    public void callTellDialsOnceThePhonePermissionIsGranted() {
        WebJSViewActivity page = open("/static/discover/store.html", 0, 0);
        // Without the phone permission, the first call only requests CALL_PHONE and dials nothing.
        bridge(page).callTell("4001234567");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once granted, the same number opens the dialer through ACTION_DIAL with a tel: URI,
        // without placing the call.
        bridge(page).callTell("4001234567");
        Intent dial = next(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
