/*
 * Robolectric tests of the launcher splash, run against the local ApiServer, which is started and
 * reset before each test. The first test checks that the launcher resolves to WelcomeActivity,
 * that a first boot hands over to the guide, and that a later start shows the version for at least
 * two seconds, opens MainActivity and stores the server's columns. The second test sends VIEW
 * links, checks each one opens MainActivity and then the linked screen with extras taken from the
 * query, and checks that links with missing or non-numeric parameters open MainActivity only. The
 * splash helper does the timing and collects the started intents, and link wraps it for browsable
 * links.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.android.platform.xchuang.Model.ColumnModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.db.ColumnManage;
import com.android.platform.xchuang.db.SharePrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Application app;
    /**
     * Written by each splash call from the version TextView, so a test can assert on it after the
     * helper returns.
     */
    private String version;

    @Before
    public void setUp() {
        ApiServer.start();
        // Run in every setUp, so data a test posts to the server does not reach the next test.
        ApiServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the splash from this intent and returns the screens it opens once it hands over */
    private List<Intent> splash(Intent intent) throws InterruptedException {
        // Taken before setup, so the 2 s floor and the 10 s cap both count the time spent creating
        // the activity.
        long start = System.currentTimeMillis();
        // setup drives create, start and resume; a splash that finishes during these leaves the
        // loop below with nothing to do.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        // Read right after setup, while the activity is alive; destroy later tears the view down.
        version = ((TextView) controller.get().findViewById(R.id.text_versionName)).getText().toString();
        // it keeps to the real clock: never gone before its 2 s are up
        while (!controller.get().isFinishing()) {
            // Caps the wait at 10 s of wall time, so a splash that never finishes fails the test
            // instead of hanging it.
            assertTrue("the splash stayed", System.currentTimeMillis() - start < 10000);
            // Until the splash is finishing nothing may have been started, so the hand-over
            // happens exactly when it finishes.
            assertNull(shadowOf(app).getNextStartedActivity());
            // The real sleep lets wall-clock time pass, and idleFor then advances the main looper
            // by 100 ms and runs whatever is due by then.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The loop exits as soon as finishing is seen, so this requires at least 2000 ms of real
        // time between start and hand-over.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        List<Intent> started = new ArrayList<>();
        // the latest comes first: put them in the order started
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            started.add(0, i);
        }
        // Destroyed so that each splash call ends with no live splash left behind.
        controller.destroy();
        return started;
    }

    @Test
    public void firstBootShowsTheGuideThenTheSplashShowsTheVersionAndSavesTheColumns() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher entry of this package; the first match must be WelcomeActivity.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(WelcomeActivity.class.getName(), launchers.get(0).activityInfo.name);
        // Made explicit so Robolectric builds the activity from the same intent that the launcher
        // resolves.
        launch.setClassName(app, WelcomeActivity.class.getName());

        // first boot: the guide, whose button leads into the main tabs
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // On first boot the splash finishes within setup, with no 2 s wait.
        assertTrue(welcome.isFinishing());
        Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The default passed is true, so reading false proves the guide's button stored the flag.
        assertFalse(SharePrefer.getBoolean("first_boot", true));

        // next start: the version for at least 2 s, then MainActivity alone
        List<Intent> started = splash(launch);
        assertEquals("V1.2.1", version);
        assertEquals(1, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());

        // The columns are stored after the hand-over, so the test polls until the list is
        // non-empty before reading it.
        final ColumnManage manage = ColumnManage.getManage(MyApp.getInstance().getSQLHelper());
        waitUntil(() -> !manage.getColumnList().isEmpty());
        List<ColumnModel> columns = manage.getColumnList();
        assertEquals(3, columns.size());
        assertEquals("要闻", columns.get(0).getName());
        assertEquals(2, columns.get(1).getType());
        assertEquals(3, columns.get(2).getId());
    }

    @Test
    public void deepLinksOpenTheirScreenAfterTheMainTabs() throws Exception {
        // Marks first boot as done, so every splash below takes the timed path and not the guide.
        SharePrefer.putBoolean("first_boot", false);

        Intent vip = link("xchuang://app/vip_index");
        assertEquals(WebJSViewActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("中玩家园", vip.getStringExtra("title"));
        assertEquals("/static/discover/VIP.html", vip.getStringExtra("url"));

        Intent dynamic = link("xchuang://app/dynamic_details?dynamic_id=5");
        assertEquals(DynamicNewsDetailActivity.class.getName(), dynamic.getComponent().getClassName());
        // The link's dynamic_id travels on as the int extra circle_id.
        assertEquals(5, dynamic.getIntExtra("circle_id", 0));

        Intent apply = link("xchuang://app/competitionApply?cId=3&enroll_source=2");
        assertEquals(ApplyEventActivity.class.getName(), apply.getComponent().getClassName());
        // cId becomes event_id and enroll_source becomes event_type.
        assertEquals(3, apply.getIntExtra("event_id", 0));
        assertEquals(2, apply.getIntExtra("event_type", 0));

        // a link without its parameter opens the main tabs only
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("xchuang://app/dynamic_details"));
        view.setClassName(app, WelcomeActivity.class.getName());
        assertEquals(1, splash(view).size());
        // nor does one whose id is not a number
        for (String bad : new String[]{"dynamic_details?dynamic_id=5a", "competitionApply?cId=3&enroll_source=x"}) {
            view = new Intent(Intent.ACTION_VIEW, Uri.parse("xchuang://app/" + bad)).setClassName(app, WelcomeActivity.class.getName());
            assertEquals(1, splash(view).size());
        }
    }

    /** Sends a VIEW intent for the link as a browser does; returns the screen opened after MainActivity */
    private Intent link(String uri) throws InterruptedException {
        // The browsable category makes resolveActivity pick the handler the same way a browser's
        // link would.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(WelcomeActivity.class.getName(), handler.activityInfo.name);
        view.setClassName(app, handler.activityInfo.name);
        List<Intent> started = splash(view);
        // Exactly two screens must open: MainActivity first, with no data, so the link is not
        // handed on to it, and then the target, which is returned.
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertNull(started.get(0).getData());
        return started.get(1);
    }
}
