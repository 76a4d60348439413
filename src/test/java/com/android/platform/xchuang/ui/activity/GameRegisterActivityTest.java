/*
 * Covers entering event 1 and paying the fee. setUp launches GameRegisterActivity through
 * launchActivity and waits until the venue spinner has been filled from the server. open builds
 * every screen into one controller list that tearDown destroys, so both the form and the pay
 * screen opened from its intent are cleaned up. The tests check when submit is enabled, and that a
 * submitted entry adds an enroll row and an order whose number is passed to
 * GameRegisterPayActivity. They also cover how the pay screen reacts to unpaid and paid answers
 * from PayTask.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.alipay.sdk.app.PayTask;
import com.android.platform.xchuang.TestUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameRegisterActivityTest {

    /**
     * Every controller built by open, so tearDown can destroy each screen a test opened, including
     * ones created mid-test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private GameRegisterActivity activity;
    private TextView submit;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameRegisterActivity.launchActivity(host, 1, "2");
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = open(GameRegisterActivity.class, intent);
        submit = activity.findViewById(R.id.tv_join_submit);
        // The spinner is empty until the venue list arrives, and the selections made in fill need
        // its entries present.
        waitUntil(() -> ((Spinner) activity.findViewById(R.id.spinner_game_area)).getCount() > 0);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private void fill(String name, String mobile, int venue) {
        ((EditText) activity.findViewById(R.id.et_people_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_phone_num)).setText(mobile);
        ((Spinner) activity.findViewById(R.id.spinner_game_area)).setSelection(venue);
        // Runs pending main-looper work so the spinner's selection and the text changes have
        // updated submit before its enabled state is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersAndOpensTheUnpaidOrder() {
        assertEquals("城市狼人杀公开赛", ((TextView) activity.findViewById(R.id.tv_game_name)).getText().toString());
        assertEquals("612345678", ((TextView) activity.findViewById(R.id.tv_qq_group)).getText().toString());
        Spinner venues = activity.findViewById(R.id.spinner_game_area);
        // The three entries are the prompt at position 0 and two venues, so 0 is never a real
        // choice.
        assertEquals(3, venues.getCount());
        assertEquals("请选择参赛地点", venues.getItemAtPosition(0));
        assertFalse(submit.isEnabled());

        fill("小明", "13800000001", 2);
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameRegisterPayActivity.class.getName(), pay.getComponent().getClassName());

        // Index 1: the seeded data already holds one enroll, the size that the refusal test still
        // finds, so the new entry is the second.
        JsonObject entry = ApiServer.state().getAsJsonArray("enrolls").get(1).getAsJsonObject();
        assertEquals(1, entry.get("user_id").getAsInt());
        assertEquals(2, entry.get("address").getAsInt());
        assertEquals(2, entry.get("enroll_source").getAsInt());
        // The order number links the enroll row, the extra passed to the pay screen and the prepay
        // log line checked below.
        String num = entry.get("order_num").getAsString();
        assertEquals(num, pay.getStringExtra("order_num"));

        GameRegisterPayActivity payScreen = open(GameRegisterPayActivity.class, pay);
        // Venue 2 is shown by its area name, and the fee is formatted with two decimals and a
        // unit.
        assertEquals("上海赛区", ((TextView) payScreen.findViewById(R.id.tv_game_area)).getText().toString());
        assertEquals("50.00元", ((TextView) payScreen.findViewById(R.id.tv_payable)).getText().toString());
        TextView paySure = payScreen.findViewById(R.id.tv_pay_sure);
        assertEquals("立即支付：50.00元", paySure.getText().toString());
        paySure.performClick();
        waitUntil(() -> ApiServer.log().contains("prepay " + num + " alipay 50.00"));
        // Waits a further 300 ms and idles, so any callback after the prepay has had time to run
        // before the unpaid checks.
        sleep(300);
        assertFalse(payScreen.isFinishing());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(payScreen).getNextStartedActivity());
        // With no paid answer, nothing closes or starts, and the order keeps status "1".
        assertEquals("1", order(num).get("status").getAsString());
    }

    /**
     * Only a paid answer from the billing stand-in (set by this test) shows the permit of the
     * event stored at submit and closes both screens.
     */
    @Test
    public void paidAnswerClosesTheForms() {
        fill("小明", "13800000001", 1);
        submit.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        GameRegisterPayActivity payScreen = open(GameRegisterPayActivity.class, shadowOf(activity).getNextStartedActivity());
        // The flag is reset in finally, so a failed wait cannot leave later tests with paid
        // answers.
        PayTask.setPaidForTest(true);
        try {
            payScreen.findViewById(R.id.tv_pay_sure).performClick();
            waitUntil(() -> payScreen.isFinishing());
        } finally {
            PayTask.setPaidForTest(false);
        }
        // A paid answer closes the register form as well as the pay screen.
        assertTrue(activity.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent permit = shadowOf(payScreen).getNextStartedActivity();
        Uri url = Uri.parse(permit.getStringExtra("url"));
        assertEquals("/static/apply/permit.html", url.getPath());
        // cId 1 is the event the form was launched for in setUp.
        assertEquals("1", url.getQueryParameter("cId"));
    }

    /**
     * Submit is on only with a name, a phone and a real venue; a refusal from the server is shown.
     */
    @Test
    public void submitNeedsAllThreeAndShowsRefusals() {
        // Each call leaves out one of name, venue (0 is the prompt) or phone, and each keeps
        // submit disabled.
        fill("", "13800000001", 1);
        assertFalse(submit.isEnabled());
        fill("小明", "13800000001", 0);
        assertFalse(submit.isEnabled());
        fill("小明", "", 1);
        assertFalse(submit.isEnabled());
        // A short phone number still enables submit, because only presence is checked on the
        // device. The server's refusal is then shown as a toast.
        fill("小明", "1380000", 1);
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitUntil(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Still only the seeded enroll, so a refused submit writes nothing.
        assertEquals(1, ApiServer.state().getAsJsonArray("enrolls").size());
    }

    /**
     * Linear search of the server's orders by number; returns null when no order matches.
     */
    private static JsonObject order(String num) {
        for (JsonElement o : ApiServer.state().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("num").getAsString().equals(num)) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A real sleep lets background network threads answer. Interruption becomes a test failure,
     * and idle then runs any callbacks they posted.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
