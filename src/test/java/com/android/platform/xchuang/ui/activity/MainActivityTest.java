/*
 * Drives MainActivity's five tabs, the double-back exit and the update check against a reset
 * ApiServer. open builds each screen visible and puts its controller at the front of opened, so
 * tearDown pauses, stops and destroys the newest screens first. shown reads the fragment in the
 * content container, and selectedTab returns the 1-based index of the single selected label. The
 * login test goes from the My tab through HomeLoginActivity and PhoneLoginActivity, then logs out
 * from SettingActivity. The update tests expect a dialog for the default installed version, none
 * at version code 122, and none on a destroyed screen.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.fragment.CircleFragment;
import com.android.platform.xchuang.ui.fragment.FindFragment;
import com.android.platform.xchuang.ui.fragment.GameFragment;
import com.android.platform.xchuang.ui.fragment.HomeFragment;
import com.android.platform.xchuang.ui.fragment.MyFragment;
import com.android.platform.xchuang.view.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The order gives the value of selectedTab: home is 1 and my is 5.
     */
    private static final int[] TABS = {R.id.tab_text_home, R.id.tab_text_game, R.id.tab_text_circle, R.id.tab_text_find, R.id.tab_text_my};
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
        main = open(MainActivity.class, null);
    }

    @After
    public void tearDown() {
        // the screens leave EventBus when destroyed
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
        // Inserted at index 0 so later screens are torn down before the ones that opened them.
        opened.add(0, c);
        return c.get();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** The only tab drawn as selected */
    private int selectedTab() {
        // 0 is returned when no tab is selected.
        int found = 0;
        for (int i = 0; i < TABS.length; i++) {
            if (main.findViewById(TABS[i]).isSelected()) {
                // A second selected tab fails here, because found is already non-zero.
                assertEquals(0, found);
                found = i + 1;
            }
        }
        return found;
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Idle lets the fragment transaction started by the click commit before shown() reads the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchAndMyNeedsLoginThenLogoutGoesHome() {
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(1, selectedTab());
        tap(R.id.linear_tab_game);
        assertTrue(shown() instanceof GameFragment);
        assertEquals(2, selectedTab());
        tap(R.id.linear_tab_circle);
        assertTrue(shown() instanceof CircleFragment);
        assertEquals(3, selectedTab());
        tap(R.id.linear_tab_find);
        assertTrue(shown() instanceof FindFragment);
        assertEquals(4, selectedTab());

        // a visitor is sent to log in and the tab stays
        tap(R.id.linear_tab_my);
        // For a visitor, tapping My starts the login screen and leaves the current fragment and
        // selection unchanged.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(shown() instanceof FindFragment);
        assertEquals(4, selectedTab());

        // logging in by phone opens the My tab
        HomeLoginActivity home = open(HomeLoginActivity.class, login);
        home.findViewById(R.id.btn_login_by_phone).performClick();
        PhoneLoginActivity phone = open(PhoneLoginActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) phone.findViewById(R.id.editText_phone)).setText("13800000001");
        ((EditText) phone.findViewById(R.id.editText_password)).setText("123456");
        phone.findViewById(R.id.btn_login).performClick();
        // The switch to My follows the login request, so it is awaited; both login screens have
        // finished by then.
        waitUntil(() -> shown() instanceof MyFragment);
        assertEquals(5, selectedTab());
        assertTrue(phone.isFinishing());
        assertTrue(home.isFinishing());

        // logging out from the settings brings back the home tab
        SettingActivity setting = open(SettingActivity.class, null);
        // Called directly instead of through the settings UI, and it takes effect on MainActivity
        // asynchronously.
        setting.logout();
        waitUntil(() -> shown() instanceof HomeFragment);
        assertEquals(1, selectedTab());
        assertFalse(UserHelper.getIsLogin());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次返回退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // too late: the count starts again
        Thread.sleep(3100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerBringsTheUpdateDialog() throws Exception {
        // The update check runs when MainActivity is created, so the dialog appears without any
        // user action.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.2.2：修复已知问题，优化体验", ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        // the same version installed: no dialog
        ShadowDialog.reset();
        // Sets the installed version code to 122 before a second MainActivity is created, so that
        // screen's check compares against it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(main.getPackageName()).versionCode = 122;
        main = open(MainActivity.class, null);
        // Two check_update calls mean the second screen's request has reached the server. The
        // sleep and idle let its answer be handled before no UpdateDialog is asserted.
        waitUntil(() -> ApiServer.log().stream().filter(l -> l.contains("check_update")).count() == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof UpdateDialog);
        }
    }

    @Test
    public void noUpdateDialogOnAScreenClosedBeforeTheAnswer() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // A second instance is created and destroyed at once. Its creation is the second
        // check_update, and the direct getUpdate call below is the third.
        MainActivity gone = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        ShadowDialog.reset();
        // an answer that comes after the screen is gone
        gone.getUpdate();
        waitUntil(() -> ApiServer.log().stream().filter(l -> l.contains("check_update")).count() == 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A null latest dialog after reset means no answer that arrived after the destroy showed a
        // dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
