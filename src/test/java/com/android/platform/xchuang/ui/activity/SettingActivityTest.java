/*
 * Covers the settings screen with user 1 logged in on the test server. A MsgEvents listener is
 * registered before each test and unregistered after it, and it records which event-bus messages
 * were posted. The screen is built lazily through start(), so a test can first place cache files
 * or change the installed version. Tests check cache size display and clearing, and the update
 * popup from permission request through download and install. They also check the up-to-date
 * toast, the about and help pages with their URLs, and logout behind a confirm popup that clears
 * the local and server login and posts one logout event.
 */
package com.android.platform.xchuang.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.app.Constant;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;
    /**
     * Its types list is compared in the logout test to prove exactly one logout event was posted.
     */
    private MsgEvents events;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        events = new MsgEvents().register();
    }

    @After
    public void tearDown() {
        events.unregister();
    }

    /**
     * Creates, starts and resumes the screen; callers set up files or package info before calling
     * this, since the screen reads them while starting.
     */
    private SettingActivity start() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private PopupWindow latestPopup() {
        // Returns null when no popup has been shown, which the up-to-date test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void clearsTheCache() throws Exception {
        // A 2048-byte file is written into the cache directory before the screen starts, so the
        // size it reads on start includes it.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache"))) {
            out.write(new byte[2048]);
        }
        start();
        assertEquals("V1.2.1", text(R.id.text_update));
        // 2048 bytes is shown as 2048 / 1024 = 2.00KB, with two decimals.
        assertEquals("2.00KB", text(R.id.tv_cache));
        activity.findViewById(R.id.linear_delete_cache).performClick();
        // The cleared size is shown as 0KB without decimals, and the directory is really emptied.
        assertEquals("0KB", text(R.id.tv_cache));
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().listFiles().length);
    }

    @Test
    public void aNewerVersionIsShownAndDownloaded() throws Exception {
        start().findViewById(R.id.linear_update).performClick();
        // The version check answers asynchronously; the popup only appears once the server reports
        // a newer version.
        waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        View pop = latestPopup().getContentView();
        assertEquals("1.2.2：修复已知问题，优化体验", ((TextView) pop.findViewById(R.id.tv_content)).getText().toString());

        // without the storage permissions they are asked for first
        pop.findViewById(R.id.btn_confirm).performClick();
        // Without storage permission the first tap only requests it, with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drops anything started during the refused attempt, so the null check after the download
        // sees only what the download itself started.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        pop.findViewById(R.id.btn_confirm).performClick();
        TextView percent = pop.findViewById(R.id.tv_pg);
        // The percentage text reaching 100% marks the end of the download.
        waitUntil(() -> percent.getText().toString().equals("100%"));

        File apk = new File(Constant.CACHED_ADDRESS, "xchuang122.apk");
        // The saved file under Constant.CACHED_ADDRESS named xchuang122.apk holds exactly the
        // bytes the server returned for the download path.
        assertArrayEquals("stand-in file /download/xchuang-1.2.2.apk".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
        assertEquals(100, ((ProgressBar) pop.findViewById(R.id.pg)).getProgress());
        // the stand-in file is no apk signed as this app, so nothing is installed
        assertNull(shadowOf(activity).getNextStartedActivity());
        // taken for a package at hand, it installs at once; the button answers again 2 s later
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), new PackageInfo());
        View confirm = pop.findViewById(R.id.btn_confirm);
        confirm.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // The button stops taking clicks right after starting the install, and only main-looper
        // time, 2 seconds here, gives it back.
        assertFalse(confirm.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(confirm.isClickable());

        pop.findViewById(R.id.btn_cancel).performClick();
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void theSameVersionIsCurrent() {
        // Setting the installed versionCode to 122 makes the app's version match the server's
        // newest, so no update popup is offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 122;
        start().findViewById(R.id.linear_update).performClick();
        waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(latestPopup());
    }

    @Test
    public void aboutAndHelpOpenTheirPages() {
        start().findViewById(R.id.linear_about_me).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Page URLs are built from the server base in the xchuang.server system property plus a
        // static path.
        assertEquals(System.getProperty("xchuang.server") + "/static/about.html", intent.getStringExtra("url"));
        assertEquals("关于我们", intent.getStringExtra("title"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The web screen loads exactly the URL it was handed in the url extra.
        assertEquals(intent.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        activity.findViewById(R.id.linear_help).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // These three arrays run in parallel, so entry i of each belongs to the same help row.
        int[] rows = {R.id.linear_help_charge, R.id.linear_help_sell, R.id.linear_help_normal, R.id.linear_help_member, R.id.linear_help_cash};
        String[] pages = {"recharge", "afterSale", "faq", "system", "withdraw"};
        String[] titles = {"充值问题", "售后问题", "常见问题", "会员制度", "提现制度"};
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            intent = shadowOf(help).getNextStartedActivity();
            // Help page URLs carry user 1's api_token and user_id as query parameters; the about
            // page URL carries neither.
            assertEquals(System.getProperty("xchuang.server") + "/static/help/" + pages[i] + ".html?api_token=token-1&user_id=1",
                    intent.getStringExtra("url"));
            assertEquals(titles[i], intent.getStringExtra("title"));
        }
    }

    @Test
    public void logsOutAfterTheConfirm() {
        start().findViewById(R.id.button_logout).performClick();
        View pop = latestPopup().getContentView();
        assertEquals("退出此次登录？", ((TextView) pop.findViewById(R.id.text_pop_tip)).getText().toString());
        // Cancel only closes the popup and leaves the user logged in.
        pop.findViewById(R.id.text_cancle).performClick();
        assertFalse(latestPopup().isShowing());
        assertTrue(UserHelper.getIsLogin());

        activity.findViewById(R.id.button_logout).performClick();
        latestPopup().getContentView().findViewById(R.id.text_confirm).performClick();
        // The logout request completes asynchronously, so the test waits for the screen to finish.
        waitUntil(activity::isFinishing);
        assertFalse(UserHelper.getIsLogin());
        // The local token is cleared to an empty string rather than removed.
        assertEquals("", UserHelper.getApiToken());
        assertEquals(Collections.singletonList(MsgEvent.LOGOUT_SUCCESS_EVENT), events.types);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // The server also forgets the token, since the user row no longer has an api_token field.
        assertFalse(ApiServer.state().getAsJsonArray("users").get(0).getAsJsonObject().has("api_token"));
    }
}
