package com.android.platform.xchuang.ui.activity;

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
public class FindPwdActivityTest {

    private PhoneLoginActivity login;
    private FindPwdActivity activity;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
        login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        login.findViewById(R.id.text_reset_pwd).performClick();
        activity = Robolectric.buildActivity(FindPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private void reset(String phone, String code, String password) {
        ((EditText) activity.findViewById(R.id.editText_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.editText_code)).setText(code);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        activity.findViewById(R.id.btn_finish).performClick();
    }

    @Test
    public void resetsThePasswordAndTheNewOneLogsIn() {
        ((EditText) activity.findViewById(R.id.editText_phone)).setText("13800000001");
        Button getCode = activity.findViewById(R.id.btn_get_code);
        getCode.performClick();
        waitUntil(() -> ApiServer.smsCode("13800000001") != null);
        assertFalse(getCode.isEnabled());

        reset("13800000001", ApiServer.smsCode("13800000001"), "newpass1");
        waitUntil(() -> activity.isFinishing());
        assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.editText_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.editText_password)).setText("newpass1");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> login.isFinishing());
        assertTrue(UserHelper.getIsLogin());
        assertEquals(1, UserHelper.getUserId());
    }

    @Test
    public void ownChecksAndAWrongCode() {
        String[][] cases = {{"", "1234", "abcdef", "请输入11位手机号"}, {"13800000001", "", "abcdef", "验证码不能为空"},
                {"13800000001", "1234", "", "请输入密码"}, {"1380000000", "1234", "abcdef", "请输入正确的手机号"},
                {"13800000001", "1234", "abcde", "密码不能少于6位"}};
        for (String[] c : cases) {
            reset(c[0], c[1], c[2]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(ApiServer.log().isEmpty());

        reset("13800000001", "000000", "newpass1");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
