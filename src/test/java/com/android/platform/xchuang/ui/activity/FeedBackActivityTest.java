/*
 * Exercises the feedback form opened the way a user reaches it: setUp builds SettingActivity,
 * clicks its feedback entry, and builds FeedBackActivity from the intent that click started. send
 * types into the field and presses the button. The tests then read the toast, whether the screen
 * is finishing, and the feedback array in ApiServer.state(). They cover a stored entry with its
 * outer spaces trimmed, a blank entry refused without a request, and a rejected session that keeps
 * the form open with its text.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Looper;
import android.widget.EditText;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    private FeedBackActivity activity;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.linear_feedback).performClick();
        activity = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.editText_feedback)).setText(text);
        activity.findViewById(R.id.btn_feedback).performClick();
    }

    @Test
    public void sendsTheFeedback() {
        // The surrounding spaces are dropped before sending, as the stored content below shows.
        send(" 希望增加夜间模式 ");
        waitUntil(activity::isFinishing);
        assertEquals("已提交!", ShadowToast.getTextOfLatestToast());
        JsonArray feedback = ApiServer.state().getAsJsonArray("feedback");
        assertEquals(1, feedback.size());
        JsonObject row = feedback.get(0).getAsJsonObject();
        assertEquals(1, row.get("user_id").getAsInt());
        assertEquals("希望增加夜间模式", row.get("content").getAsString());
    }

    @Test
    public void emptyIsRefusedAndAFailureKeepsTheText() {
        // Spaces only count as empty, so the toast is shown and no request is logged.
        send("   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiServer.log().isEmpty());

        // a session the server no longer knows
        UserHelper.setUserInfo(1, "小明", "", "expired", 1000, "", "ZW100001", 1, false, 0, "13800000001");
        send("希望增加夜间模式");
        // The screen never finishes on failure, so the test waits for the failure toast instead.
        waitUntil(() -> "提交失败,请重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("希望增加夜间模式", ((EditText) activity.findViewById(R.id.editText_feedback)).getText().toString());
        // A rejected request stores nothing, and the typed text stays for another attempt.
        assertEquals(0, ApiServer.state().getAsJsonArray("feedback").size());
    }
}
