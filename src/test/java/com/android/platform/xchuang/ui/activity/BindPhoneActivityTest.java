/*
 * Robolectric tests for binding a mobile number to an account that has none. Each test starts a
 * fresh API server state, signs in user 3 with an empty mobile, and records posted message events.
 * It then reaches BindPhoneActivity through the settings row, so the screen gets the intent that
 * settings builds. The tests cover a bind followed by a password change, a number owned by another
 * account, and the local input checks along with a wrong code.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /**
     * Settings is kept open so the test can resume it later and watch its row change from binding
     * to changing the password.
     */
    private ActivityController<SettingActivity> setting;
    private BindPhoneActivity activity;
    /**
     * Collects the types of message events posted during a test. It must be unregistered in
     * tearDown so it does not outlive the test.
     */
    private MsgEvents events;

    @Before
    public void setUp() {
        ApiServer.start();
        // Resetting right after start drops any users, codes or log lines left behind by earlier
        // tests.
        ApiServer.reset();
        // user 3 signed in through WeChat and has no mobile
        UserHelper.setUserInfo(3, "微信用户", "", "token-3", 50, "", "ZW100003", 2, false, 0, "");
        events = new MsgEvents().register();
        setting = Robolectric.buildActivity(SettingActivity.class).setup();
        // With an empty mobile, the settings row offers binding; the bind test later checks the
        // other label.
        assertEquals("绑定手机号", ((TextView) setting.get().findViewById(R.id.text_bind_phone)).getText().toString());
        setting.get().findViewById(R.id.linear_bind_phone).performClick();
        Intent intent = shadowOf(setting.get()).getNextStartedActivity();
        activity = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        events.unregister();
    }

    /**
     * Fills all three fields and taps bind without idling, so callers must wait or idle themselves
     * before checking results.
     */
    private void bind(String phone, String code, String password) {
        ((EditText) activity.findViewById(R.id.editText_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.editText_code)).setText(code);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        activity.findViewById(R.id.btn_bind).performClick();
    }

    @Test
    public void bindsAPhoneThenChangesThePassword() {
        ((EditText) activity.findViewById(R.id.editText_phone)).setText("13700000007");
        Button getCode = activity.findViewById(R.id.btn_get_code);
        getCode.performClick();
        // The code button turning disabled is the sign that the code request went through.
        waitUntil(() -> !getCode.isEnabled());

        // ApiServer.smsCode returns the code the server issued for that number, so the bind uses
        // the correct code.
        bind("13700000007", ApiServer.smsCode("13700000007"), "abcdef");
        waitUntil(activity::isFinishing);

        // Index 2 of the server's users array holds user 3, the account signed in during setUp.
        JsonObject user = ApiServer.state().getAsJsonArray("users").get(2).getAsJsonObject();
        assertEquals("13700000007", user.get("mobile").getAsString());
        assertEquals("abcdef", user.get("password").getAsString());
        assertEquals("13700000007", UserHelper.getUserMobile());
        // Exactly one bind-success event must have been posted, and no other event.
        assertEquals(Collections.singletonList(MsgEvent.BIND_MOBILE_SUCCESS), events.types);

        // Pausing and resuming settings makes it re-read the stored user, which now has a mobile.
        setting.pause().resume();
        assertEquals("修改密码", ((TextView) setting.get().findViewById(R.id.text_bind_phone)).getText().toString());
        setting.get().findViewById(R.id.linear_bind_phone).performClick();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, shadowOf(setting.get()).getNextStartedActivity()).setup().get();
        // Each row holds an old password, a new one, the confirmation and the expected toast. The
        // wrong old password and the mismatched confirmation must both fail.
        String[][] tries = {{"abcdeg", "123456", "123456", "原密码错误"}, {"abcdef", "123456", "1234567", "两次输入的密码不一致"},
                {"abcdef", "123456", "123456", "密码修改成功"}};
        for (String[] t : tries) {
            ((EditText) change.findViewById(R.id.edit_old_pwd)).setText(t[0]);
            ((EditText) change.findViewById(R.id.edit_new_pwd)).setText(t[1]);
            ((EditText) change.findViewById(R.id.edit_confirm_new_pwd)).setText(t[2]);
            change.findViewById(R.id.btn_change_pwd).performClick();
            waitUntil(() -> t[3].equals(ShadowToast.getTextOfLatestToast()));
            // The row objects are compared by identity, so only the third, successful row may
            // finish the screen.
            assertEquals(t == tries[2], change.isFinishing());
        }
        // The server keeps the password from the last successful change.
        assertEquals("123456", ApiServer.state().getAsJsonArray("users").get(2).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void aMobileOfAnotherAccountOffersTheLoginScreen() {
        // This number belongs to another account, so the server refuses the bind and the screen
        // offers a popup.
        bind("13800000001", "1234", "abcdef");
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the popup opens phone login and closes the bind screen.
        pop.getContentView().findViewById(R.id.text_confirm).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The local user stays without a mobile, and no bind event is posted.
        assertEquals("", UserHelper.getUserMobile());
        assertTrue(events.types.isEmpty());
    }

    @Test
    public void ownChecksAndAWrongCode() {
        String[][] cases = {{"", "1234", "abcdef", "请输入11位手机号"}, {"13700000007", "", "abcdef", "验证码不能为空"},
                {"13700000007", "1234", "", "请输入密码"}, {"1370000000", "1234", "abcdef", "请输入正确的手机号"},
                {"13700000007", "1234", "abcde", "密码不能少于6位"}};
        for (String[] c : cases) {
            bind(c[0], c[1], c[2]);
            // The toast is posted through the main looper, so it must run before the toast is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(ApiServer.log().isEmpty());

        // No code was requested for this number in this test, so the server must answer with its
        // wrong-code message.
        bind("13700000007", "000000", "abcdef");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserHelper.getUserMobile());
    }
}
