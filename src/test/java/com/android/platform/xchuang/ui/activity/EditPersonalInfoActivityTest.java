/*
 * Drives the introduction editor against ApiServer seeded with user 1. setUp starts a plain host
 * activity, lets EditPersonalInfoActivity.launchActivity build the intent that carries the current
 * text, and then builds the editor from that intent. One test saves a new introduction and checks
 * the server's user record and the single MsgEvent posted. The other checks that empty text is
 * refused before any request, and that leaving with unsaved text asks first through a popup.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.view.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPersonalInfoActivityTest {

    private EditPersonalInfoActivity activity;
    private EditText content;
    private TitleBar titleBar;
    /**
     * Registered in setUp before the editor exists and unregistered in tearDown, so each test
     * reads only the types and objects posted during its own run.
     */
    private MsgEvents events;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        events = new MsgEvents().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EditPersonalInfoActivity.launchActivity(host, "狼人杀爱好者");
        // getNextStartedActivity takes the intent the launcher started, so the editor gets exactly
        // the extras launchActivity put in.
        activity = Robolectric.buildActivity(EditPersonalInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        content = activity.findViewById(R.id.et_moment_add_content);
        titleBar = activity.findViewById(R.id.titleBar);
    }

    @After
    public void tearDown() {
        events.unregister();
    }

    /** The title bar's right text "保存" */
    private void save() {
        // The index is tied to TitleBar's child order; child 0, clicked in the second test, is the
        // back control.
        titleBar.getChildAt(2).performClick();
    }

    @Test
    public void savesTheIntroduction() {
        assertEquals("狼人杀爱好者", content.getText().toString());
        // The starting text has six characters, so the counter reads 6/60.
        assertEquals("6/60", ((TextView) activity.findViewById(R.id.text_edit_num)).getText().toString());
        content.setText("德州扑克爱好者");
        save();
        // Saving is asynchronous, and the screen finishes only after it completes, so the asserts
        // below see both the server write and the posted event.
        waitUntil(activity::isFinishing);

        assertEquals("德州扑克爱好者", ApiServer.state().getAsJsonArray("users").get(0).getAsJsonObject().get("introduction").getAsString());
        assertEquals(Collections.singletonList(MsgEvent.CHANGE_PERSONAL_INCO), events.types);
        assertEquals("德州扑克爱好者", events.objects.get(0));
    }

    @Test
    public void emptyIsRefusedAndLeavingWithTextAsksFirst() {
        content.setText("");
        // Empty text uses a longer counter wording than the 6/60 form checked above.
        assertEquals("已输入0/60", ((TextView) activity.findViewById(R.id.text_edit_num)).getText().toString());
        save();
        // Runs the queued main-looper tasks so the refusal toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未填写内容", ShadowToast.getTextOfLatestToast());
        // The refusal happens on the device, so no request reaches the server.
        assertTrue(ApiServer.log().isEmpty());

        content.setText("新简介");
        titleBar.getChildAt(0).performClick();
        // With unsaved text, back does not finish the screen. Confirming in the popup finishes it
        // without a request or an event.
        assertFalse(activity.isFinishing());
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.text_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ApiServer.log().isEmpty());
        assertTrue(events.types.isEmpty());
    }
}
