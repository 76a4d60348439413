/*
 * Robolectric tests for phone registration, reached by tapping register on HomeLoginActivity after
 * ApiServer is started and reset. fill writes phone, code and password without submitting. A test
 * can therefore fill the form, request a code, then fill it again with the code the server
 * recorded. The tests cover a new number that registers and logs in, a taken number that offers
 * the login screen in a popup, and form checks that stop any request.
 */
package com.android.platform.xchuang.ui.activity;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterActivityTest {

    private PhoneRegisterActivity activity;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
        HomeLoginActivity home = Robolectric.buildActivity(HomeLoginActivity.class).setup().get();
        home.findViewById(R.id.btn_register).performClick();
        activity = Robolectric.buildActivity(PhoneRegisterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Only sets the three fields; callers tap btn_get_code or btn_quick_register themselves.
     */
    private void fill(String phone, String code, String password) {
        ((EditText) activity.findViewById(R.id.editText_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.editText_code)).setText(code);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
    }

    @Test
    public void getsACodeAndRegisters() {
        fill("13700000007", "", "");
        Button getCode = activity.findViewById(R.id.btn_get_code);
        getCode.performClick();
        // Once the code is sent, the button is disabled and shows a countdown text ending in the
        // resend suffix.
        waitUntil(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s后重发"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        // The form is filled again with the code ApiServer recorded for this number.
        fill("13700000007", ApiServer.smsCode("13700000007"), "abcdef");
        activity.findViewById(R.id.btn_quick_register).performClick();
        waitUntil(() -> activity.isFinishing());

        // The new user is users[3], after three earlier users, and becomes the logged-in user with
        // its server id and token.
        JsonObject user = ApiServer.state().getAsJsonArray("users").get(3).getAsJsonObject();
        assertEquals("13700000007", user.get("mobile").getAsString());
        assertEquals("abcdef", user.get("password").getAsString());
        assertTrue(UserHelper.getIsLogin());
        assertEquals(user.get("user_id").getAsInt(), UserHelper.getUserId());
        assertEquals(user.get("api_token").getAsString(), UserHelper.getApiToken());
    }

    @Test
    public void aRegisteredMobileOffersTheLoginScreen() {
        // 13800000001 belongs to user 1, so registering it brings up a popup instead of creating
        // an account.
        fill("13800000001", "1234", "abcdef");
        activity.findViewById(R.id.btn_quick_register).performClick();
        // The popup is found through the application shadow once the reply has arrived.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("该手机号已注册，是否直接登录？", ((TextView) pop.getContentView().findViewById(R.id.text_pop_tip)).getText().toString());
        assertTrue(pop.isShowing());
        // Confirming opens PhoneLoginActivity and finishes this screen while nobody is logged in.
        pop.getContentView().findViewById(R.id.text_confirm).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(UserHelper.getIsLogin());
    }

    @Test
    public void ownChecksStopTheRequest() {
        // A ten-digit number is refused before any code is requested.
        fill("1370000000", "", "");
        activity.findViewById(R.id.btn_get_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Rows are phone, code, password and expected toast; the row with a three-digit code
        // checks the code length rule.
        String[][] cases = {{"", "1234", "abcdef", "请输入11位手机号"}, {"13700000007", "", "abcdef", "验证码不能为空"},
                {"13700000007", "1234", "", "请输入密码"}, {"1370000000", "1234", "abcdef", "请输入正确的手机号"},
                {"13700000007", "123", "abcdef", "输入四位验证码"}, {"13700000007", "1234", "abcde", "密码不能少于6位"}};
        for (String[] c : cases) {
            fill(c[0], c[1], c[2]);
            activity.findViewById(R.id.btn_quick_register).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // An empty log shows that neither the code request nor any register attempt reached the
        // server.
        assertTrue(ApiServer.log().isEmpty());
    }
}
