/*
 * Robolectric tests for phone login and password reset against ApiServer, which setUp starts and
 * resets. The login screen is reached the way a user would reach it: tap the phone button on
 * HomeLoginActivity, then build PhoneLoginActivity from the intent that tap started. login and
 * reset fill the forms and submit. The check tables prove that invalid input is refused on the
 * device, because ApiServer.log stays empty.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;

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
public class PhoneLoginActivityTest {

    /**
     * Kept so a test can check that a successful login also finishes the home login screen.
     */
    private HomeLoginActivity home;
    private PhoneLoginActivity activity;
    /**
     * Built only by the reset tests, from the intent the reset link starts.
     */
    private FindPwdActivity find;

    @Before
    public void setUp() {
        // start comes before reset so the server runs and holds its seed users before any screen
        // is built.
        ApiServer.start();
        ApiServer.reset();
        home = Robolectric.buildActivity(HomeLoginActivity.class).setup().get();
        home.findViewById(R.id.btn_login_by_phone).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and taps login; the result arrives asynchronously, so callers wait or idle
     * afterwards.
     */
    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.editText_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void logsInAndClosesTheLoginScreens() {
        login("13800000001", "123456");
        // The screen finishes only after a successful reply, so waiting on isFinishing waits for
        // the whole login.
        waitUntil(() -> activity.isFinishing());

        assertTrue(UserHelper.getIsLogin());
        assertEquals(1, UserHelper.getUserId());
        assertEquals("小明", UserHelper.getUserName());
        assertEquals("13800000001", UserHelper.getUserMobile());
        // The stored token must equal the one the server holds for users[0], user 1.
        assertEquals(ApiServer.state().getAsJsonArray("users").get(0).getAsJsonObject().get("api_token").getAsString(),
                UserHelper.getApiToken());
        assertTrue(home.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        // A wrong password reaches the server, and the server's message becomes the toast while
        // nothing is stored.
        login("13800000001", "1234567");
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(UserHelper.getIsLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ownChecksStopTheRequest() {
        // Each row is phone, password and expected toast: empty phone, empty password, ten digits,
        // and a password padded with spaces.
        String[][] cases = {{"", "123456", "请输入11位手机号"}, {"13800000001", "", "请输入密码"},
                {"1380000000", "123456", "请输入正确的手机号"}, {"13800000001", "  123  ", "输入正确的密码"}};
        for (String[] c : cases) {
            login(c[0], c[1]);
            // Idling the main looper shows the toast before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // An empty log proves that none of the four cases sent a request.
        assertTrue(ApiServer.log().isEmpty());
    }

    /**
     * Fills the reset form and taps finish; callers idle or wait for the result.
     */
    private void reset(String phone, String code, String password) {
        ((EditText) find.findViewById(R.id.editText_phone)).setText(phone);
        ((EditText) find.findViewById(R.id.editText_code)).setText(code);
        ((EditText) find.findViewById(R.id.editText_password)).setText(password);
        find.findViewById(R.id.btn_finish).performClick();
    }

    @Test
    public void resetsThePasswordThenTheNewOneLogsIn() {
        activity.findViewById(R.id.text_reset_pwd).performClick();
        find = Robolectric.buildActivity(FindPwdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.editText_phone)).setText("13800000001");
        Button getCode = find.findViewById(R.id.btn_get_code);
        // Asking for a code disables the button at once; the server then records the code, which
        // smsCode reads back.
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        waitUntil(() -> ApiServer.smsCode("13800000001") != null);

        // A wrong code is refused by the server before the recorded code resets the password.
        reset("13800000001", "000000", "newpass1");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        reset("13800000001", ApiServer.smsCode("13800000001"), "newpass1");
        waitUntil(find::isFinishing);
        assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());

        // The new password then logs in as user 1.
        login("13800000001", "newpass1");
        waitUntil(activity::isFinishing);
        assertEquals(1, UserHelper.getUserId());
    }

    @Test
    public void resetChecksStopTheRequest() {
        activity.findViewById(R.id.text_reset_pwd).performClick();
        find = Robolectric.buildActivity(FindPwdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Rows are phone, code, password and expected toast; as in the login table, none of them
        // may reach the server.
        String[][] cases = {{"", "1234", "abcdef", "请输入11位手机号"}, {"13800000001", "", "abcdef", "验证码不能为空"},
                {"13800000001", "1234", "", "请输入密码"}, {"1380000000", "1234", "abcdef", "请输入正确的手机号"},
                {"13800000001", "1234", "abcde", "密码不能少于6位"}};
        for (String[] c : cases) {
            reset(c[0], c[1], c[2]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(ApiServer.log().isEmpty());
    }
}
