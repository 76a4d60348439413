/*
 * Tests the profile editing screen, reached the way a user reaches it. setUp opens
 * SettingActivity, taps its user info row and builds MyInfoActivity from the intent that row
 * started. Helpers read a TextView, read the first user in the ApiServer state, tap a row of the
 * latest bottom menu dialog, and search a view tree for a TextView with a given text. One test
 * picks a generated PNG through a faked picker result and waits for the server's avatar to change.
 * The other edits the nickname, gender and birthday and checks each one on screen, on the server
 * and in UserHelper.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    private MyInfoActivity activity;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.linear_user_info).performClick();
        // Building from the started intent hands MyInfoActivity whatever extras SettingActivity
        // put in.
        activity = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject user() {
        // The first entry of users is the signed-in user, whose avatar starts as
        // /img/avatar/1.png.
        return ApiServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** Taps a row of the latest bottom menu (0 is the first row under the title) */
    private static void menuRow(int index) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_container)).getChildAt(index).performClick();
    }

    /** The view showing the text, in the view's tree */
    private static View find(View view, String text) {
        // The search is depth first and returns the first TextView whose whole text matches, or
        // null when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        View found = null;
        // The loop stops as soon as one child's subtree returns a match. A view that is not a
        // ViewGroup has no children to search.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void uploadsACompressedAvatar() throws Exception {
        // A real 64x48 PNG in the cache directory gives the avatar upload a file it can read.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.linear_user_head).performClick();
        // Row 1 of the avatar menu starts an activity for a result, which stands in for the image
        // picker.
        menuRow(1);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Fakes the picker's answer: a single selected path under EXTRA_SELECTED_IMAGES.
        Intent result = new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // Waits until the server stores an avatar other than the seeded one.
        waitUntil(() -> !user().get("avatar").getAsString().equals("/img/avatar/1.png"));

        String avatar = user().get("avatar").getAsString();
        // The uploaded avatar ends in .jpg although the source was a PNG, showing it was
        // recompressed.
        assertTrue(avatar, avatar.endsWith(".jpg"));
        waitUntil(() -> UserHelper.getUserIcon().endsWith(avatar));
        // Locally the icon is stored as an http URL that ends with the server's path.
        assertTrue(UserHelper.getUserIcon().startsWith("http://"));
    }

    @Test
    public void changesNicknameGenderAndBirthday() {
        assertEquals("ZW100001", text(R.id.text_user_pass));
        assertEquals("1995-05-20", text(R.id.text_user_birthday));
        assertEquals("男", text(R.id.text_user_gender));
        activity.findViewById(R.id.linear_nick_name).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText name = pop.getContentView().findViewById(R.id.text_pop_tip);
        assertEquals("小明", name.getText().toString());
        // This name is eight characters, one over the limit of seven.
        name.setText("八个字的昵称太长");
        pop.getContentView().findViewById(R.id.text_confirm).performClick();
        // Idling the main looper lets the toast posted by confirm be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("昵称最多只能输入7个字", ShadowToast.getTextOfLatestToast());
        // A too-long name must not reach the server at all.
        assertTrue(ApiServer.log().isEmpty());

        // The spaces around the name are trimmed before saving, as the expected 大明 shows.
        name.setText(" 大明 ");
        pop.getContentView().findViewById(R.id.text_confirm).performClick();
        waitUntil(() -> text(R.id.text_nick_name).equals("大明"));
        assertEquals("大明", user().get("nick_name").getAsString());
        assertEquals("大明", UserHelper.getUserName());

        activity.findViewById(R.id.linear_user_gender).performClick();
        // Row 1 of the gender menu is 女, which is stored as gender 2.
        menuRow(1);
        waitUntil(() -> text(R.id.text_user_gender).equals("女"));
        assertEquals(2, user().get("gender").getAsInt());
        assertEquals(2, UserHelper.getUserGender());

        activity.findViewById(R.id.linear_user_birthday).performClick();
        // The birthday dialog's confirm button is found by its text, which accepts the picker's
        // initial date.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // the picker starts at today, held to its last day 2020-12-30
        waitUntil(() -> text(R.id.text_user_birthday).equals("2020-12-30"));
        assertEquals("2020-12-30", user().get("birthday").getAsString());
        assertEquals("2020-12-30", UserHelper.getUserBirth());
        // The nickname set earlier survives the later gender and birthday updates.
        assertEquals("大明", user().get("nick_name").getAsString());
    }
}
