/*
 * Drives the report screen under Robolectric against the local API server. Each test starts and
 * resets the server and stores user 1 as logged in. It then has a bare host activity call
 * ReportActivity.launchActivity and builds the report screen from the intent that call started, so
 * the screen gets its ids exactly as the helper packs them. One test checks that a typed reason
 * reaches the server with the user and both launch ids, and that the screen closes with a success
 * toast. The other checks that a blank reason is refused on the device and no request is sent.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    private ReportActivity activity;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
        // User id 1 is what the stored complaint's user_id is checked against.
        UserHelper.setUserInfo(1, "小明", "/img/avatar/1.png", "token-1", 1000, "1995-05-20", "ZW100001", 1, false, 520.5f, "13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReportActivity.launchActivity(host, 3, 5);
        // launchActivity only starts an intent; the host's shadow captures it so the same intent,
        // carrying 3 and 5, can build the screen under test.
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheReasonAndCloses() {
        ((EditText) activity.findViewById(R.id.et_content)).setText(" 标题党 ");
        activity.findViewById(R.id.tv_report).performClick();
        // The report request completes asynchronously, so the test polls until the screen finishes
        // before reading the server state.
        waitUntil(() -> activity.isFinishing());

        JsonArray complaints = ApiServer.state().getAsJsonArray("complaints");
        assertEquals(1, complaints.size());
        JsonObject row = complaints.get(0).getAsJsonObject();
        assertEquals(1, row.get("user_id").getAsInt());
        assertEquals(3, row.get("complaint_type").getAsInt());
        assertEquals(5, row.get("complaint_id").getAsInt());
        // The reason was typed with spaces on both sides; the server row holds it without them.
        assertEquals("标题党", row.get("content").getAsString());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyReasonIsRefused() {
        ((EditText) activity.findViewById(R.id.et_content)).setText("   ");
        activity.findViewById(R.id.tv_report).performClick();
        // Runs the main looper's queued work so the refusal toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("举报内容为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // An empty server log means no HTTP request was made at all.
        assertEquals(0, ApiServer.log().size());
    }
}
