/*
 * Posts text with one photo through AddDynamicActivity as user 1. The photo picker's result is
 * handed back by the test, the post is checked in ApiServer's state, and both the square list and
 * the personal page must then show it first. setUp also grants storage and camera permissions
 * before any screen opens.
 */
package com.android.platform.xchuang.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.ui.fragment.CircleItemFragment;
import com.android.platform.xchuang.ui.fragment.PersonDynamicFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import apiserver.ApiServer;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.host;
import static com.android.platform.xchuang.ui.CircleTestUtil.rows;
import static com.android.platform.xchuang.ui.CircleTestUtil.tapTitleRight;
import static com.android.platform.xchuang.ui.CircleTestUtil.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDynamicActivityTest {

    private AddDynamicActivity activity;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void postsTextWithAPhotoThatThenHeadsTheSquareAndThePersonalPage() throws IOException {
        FragmentActivity square = host(CircleItemFragment.getInstance("1"));
        RecyclerView squareList = square.findViewById(R.id.recycler_dynamic);
        // The square loads its 6 seed posts before the new post is made, so its reload shows as a
        // seventh row.
        waitUntil(() -> rows(squareList).size() == 6);

        activity = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        // the add cell opens the photo picker, which hands back one photo
        rows(activity.findViewById(R.id.snpl_moment_add_photos)).get(0).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // A 64 x 48 PNG written to the cache directory gives the picker result a real file path.
        File photo = new File(activity.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getAbsolutePath());
        // The result answers the intent the activity started. It is built with the picker's own
        // intent factory and carries the one chosen path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, BGAPhotoPickerActivity.newIntent(activity, null, 9, chosen, false));
        ((EditText) activity.findViewById(R.id.et_moment_add_content)).setText("周末开黑");
        tapTitleRight(activity.getWindow().getDecorView());
        waitUntil(() -> activity.isFinishing());

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Intent personal = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        // The personal page is opened for the poster, user 1.
        assertEquals(1, personal.getIntExtra("user_id", 0));
        // Index 6 follows the 6 seed posts, and the post holds one picture for the one chosen
        // photo.
        JsonObject post = ApiServer.state().getAsJsonArray("circles").get(6).getAsJsonObject();
        assertEquals("周末开黑", post.get("content").getAsString());
        assertEquals(1, post.get("user_id").getAsInt());
        assertEquals(1, post.getAsJsonArray("pictures").size());

        // the square reloads; the personal page opened next lists the post first
        waitUntil(() -> rows(squareList).size() == 7);
        assertEquals("周末开黑", texts(squareList).get(0));
        RecyclerView mine = host(PersonDynamicFragment.getInstance(1)).findViewById(R.id.recycler_list);
        // The personal page shows four rows: the new post first, then three more.
        waitUntil(() -> rows(mine).size() == 4);
        assertEquals("周末开黑", texts(mine).get(0));
    }

    @Test
    public void anEmptyPostIsRefused() {
        activity = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        // With no text and no photo, the publish is refused on the device.
        tapTitleRight(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发布内容为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The server log stays empty, so the refusal happened before any request was sent.
        assertEquals(0, ApiServer.log().size());
    }
}
