package com.android.platform.xchuang.ui.activity;

import android.widget.EditText;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;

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

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    private ChangePwdActivity activity;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        activity = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
    }

    private void change(String old, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.edit_old_pwd)).setText(old);
        ((EditText) activity.findViewById(R.id.edit_new_pwd)).setText(password);
        ((EditText) activity.findViewById(R.id.edit_confirm_new_pwd)).setText(confirm);
        activity.findViewById(R.id.btn_change_pwd).performClick();
    }

    private String password() {
        return ApiServer.state().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString();
    }

    @Test
    public void changesThePassword() {
        change("123456", "abcdef", "abcdef");
        waitUntil(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", password());
    }

    @Test
    public void theServerRefusalIsShownAndTheScreenStays() {
        change("654321", "abcdef", "abcdef");
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        change("123456", "abcdef", "abcdeg");
        waitUntil(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("123456", password());
    }
}
