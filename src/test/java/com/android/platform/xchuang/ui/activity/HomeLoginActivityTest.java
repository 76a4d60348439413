/*
 * Checks the social login screen against a freshly reset ApiServer. After a local logout, each of
 * three platform buttons creates a new server user with the matching source and openid, stores it
 * as the logged-in user and posts LOGIN_SUCCESS_EVENT. Signing in again through the same platform
 * reuses the existing user. The visitor link and back both finish the screen with
 * VISITOR_LOGIN_EVENT, but back with a logged-in user posts nothing, and neither path makes a
 * request.
 */
package com.android.platform.xchuang.ui.activity;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeLoginActivityTest {

    private MsgEvents events;

    @Before
    public void setUp() {
        ApiServer.start();
        // reset restores the seeded data, so the user counts below start from three.
        ApiServer.reset();
        events = new MsgEvents().register();
    }

    @After
    public void tearDown() {
        events.unregister();
    }

    @Test
    public void logsInThroughEachPlatform() {
        int[] buttons = {R.id.image_login_weixin, R.id.image_login_qq, R.id.image_login_weibo};
        String[] sources = {"wechat", "qq", "sina"};
        String[] ids = {"standin_weixin", "standin_qq", "standin_sina"};
        for (int i = 0; i < buttons.length; i++) {
            // Logs out first so each button starts from the same logged-out state.
            UserHelper.logout();
            HomeLoginActivity activity = Robolectric.buildActivity(HomeLoginActivity.class).setup().get();
            activity.findViewById(buttons[i]).performClick();
            waitUntil(activity::isFinishing);

            JsonArray users = ApiServer.state().getAsJsonArray("users");
            JsonObject user = users.get(users.size() - 1).getAsJsonObject();
            // With three seeded users, button i brings the total to 4 + i: 4, 5 and then 6.
            assertEquals(4 + i, users.size());
            assertEquals(sources[i], user.get("source").getAsString());
            assertEquals(ids[i], user.get("openid").getAsString());
            assertTrue(UserHelper.getIsLogin());
            assertEquals(user.get("user_id").getAsInt(), UserHelper.getUserId());
            // The stored display name is derived from the openid, with its prefix rewritten
            // exactly as this replace does.
            assertEquals(ids[i].replace("standin_", "stand-in "), UserHelper.getUserName());
        }
        assertEquals(Collections.nCopies(3, MsgEvent.LOGIN_SUCCESS_EVENT), events.types);

        // the same account signs in again without a new user
        UserHelper.logout();
        HomeLoginActivity activity = Robolectric.buildActivity(HomeLoginActivity.class).setup().get();
        activity.findViewById(R.id.image_login_qq).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(6, ApiServer.state().getAsJsonArray("users").size());
        // The qq account created at i = 1 was the fifth user, so the second qq login reuses id 5
        // and the total stays 6.
        assertEquals(5, UserHelper.getUserId());
    }

    @Test
    public void continuesAsAVisitor() {
        HomeLoginActivity activity = Robolectric.buildActivity(HomeLoginActivity.class).setup().get();
        activity.findViewById(R.id.text_visitor).performClick();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(HomeLoginActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The visitor link and back each post one visitor event, giving two.
        assertEquals(Arrays.asList(MsgEvent.VISITOR_LOGIN_EVENT, MsgEvent.VISITOR_LOGIN_EVENT), events.types);

        // a logged-in user backing out is no visitor
        UserHelper.setUserInfo(1, "小明", "", "token-1", 1000, "1995-05-20", "ZW100001", 1, false, 520.5f, "13800000001");
        Robolectric.buildActivity(HomeLoginActivity.class).setup().get().onBackPressed();
        // The count stays 2: back with a stored login posts no visitor event.
        assertEquals(2, events.types.size());
        assertTrue(ApiServer.log().isEmpty());
    }
}
