/*
 * Robolectric tests for the user profile screen, opened with a "user_id" extra against TestUtil's
 * server for user 1. open builds the activity and waits for the name to appear. After that, shown
 * reads any text view from the window, tab finds the view of a hosted fragment by its class, and
 * guess reads the text that the recent-guess TextSwitcher shows now. The tests cover another
 * user's page with posts, album and unfollow, the own page with its introduction editor, and a
 * user with one guess and an empty album.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.ui.fragment.AlbumFragment;
import com.android.platform.xchuang.ui.fragment.PersonDynamicFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.ApiServer;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.loginUser2;
import static com.android.platform.xchuang.ui.CircleTestUtil.pull;
import static com.android.platform.xchuang.ui.CircleTestUtil.rows;
import static com.android.platform.xchuang.ui.CircleTestUtil.tapTitleRight;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static com.android.platform.xchuang.ui.CircleTestUtil.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 小明 (user 1) visits: 阿强 (2), whom he follows, and 微信用户 (3). 小明's own page is left out: with
 * two guesses or more it starts a thread that turns them every four seconds of the test clock,
 * which here never sleeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

    /**
     * Set by open; each test calls open once before using the helpers that read it.
     */
    private PersonalActivity activity;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    private void open(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("user_id", userId);
        activity = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        // The name is filled only by the server reply, so open returns only once the page holds
        // data.
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.text_person_name).length() > 0);
    }

    private String shown(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Searches the support fragment manager for the first fragment of the given type and returns
     * its root view. If none is attached, the test fails with an AssertionError naming the type.
     */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads the TextSwitcher's current child, so it returns the text shown now rather than a view
     * queued to switch in.
     */
    private String guess() {
        return ((TextView) ((TextSwitcher) activity.findViewById(R.id.auto_textView)).getCurrentView()).getText().toString();
    }

    @Test
    public void anotherUsersPageShowsTheirCountsPostsAndAlbumAndFollows() {
        open(2);
        assertEquals("阿强", shown(R.id.text_person_name));
        assertEquals("德州扑克选手", shown(R.id.text_personal_info));
        assertEquals("1", shown(R.id.text_fun_num));
        assertEquals("0", shown(R.id.text_focus_num));
        // User 2 has no recent guess, so the switcher shows its fallback text; the editor icon is
        // hidden on someone else's page.
        assertEquals("最近没有参与竞猜", guess());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_personal_info_editor).getVisibility());
        View follow = activity.findViewById(R.id.image_follow);
        // Selected means user 1 already follows user 2.
        assertTrue(follow.isSelected());

        RecyclerView posts = tab(PersonDynamicFragment.class).findViewById(R.id.recycler_list);
        // Posts load after the page itself, so the test waits for three rows before reading the
        // third.
        waitUntil(() -> rows(posts).size() == 3);
        assertEquals("今晚一起开黑，缺两个人！", texts(posts).get(2));
        // a pull empties the list at once: a tap on a post before the next frame opens nothing
        View post = rows(posts).get(0);
        // Pointing the server root at port 1, where nothing answers, keeps the pull's reload from
        // refilling the list. The tap on the stale row view must then start no activity.
        System.setProperty(ServerConfig.SERVER_ROOT_KEY, "http://localhost:1");
        pull(posts);
        post.performClick();
        // ApiServer.start() comes before the later steps, which expect answers from the test
        // server again.
        ApiServer.start();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        RecyclerView album = tab(AlbumFragment.class).findViewById(R.id.recycler_list);
        // The album groups photos by day: one day row holds an inner RecyclerView, here with two
        // photos.
        waitUntil(() -> rows(album).size() == 1);
        View day = rows(album).get(0);
        assertEquals("2024-05-01", text(day, R.id.text_time));
        List<View> photos = rows((RecyclerView) day.findViewById(R.id.item_recyclerView));
        assertEquals(2, photos.size());
        // Tapping the second photo opens the photo picker library's preview activity.
        photos.get(1).findViewById(R.id.item_image).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(BGAPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());

        // After unfollowing, the follows array holds only user 3's record, compared as whole JSON
        // text.
        follow.performClick();
        waitUntil(() -> !follow.isSelected());
        assertEquals("[{\"user_id\":3,\"focus_uid\":1}]", ApiServer.state().getAsJsonArray("follows").toString());
    }

    @Test
    public void ownPageEditsTheIntroduction() {
        // Logging in as user 2 and opening user 2 makes this the own page, where the follow button
        // is GONE and the editor icon is shown.
        loginUser2();
        open(2);
        assertEquals(View.GONE, activity.findViewById(R.id.image_follow).getVisibility());
        activity.findViewById(R.id.image_personal_info_editor).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // The editor is built from the intent the profile screen started, so it shows the
        // introduction that screen passed.
        EditPersonalInfoActivity editor = Robolectric.buildActivity(EditPersonalInfoActivity.class, edit).setup().get();
        assertEquals("德州扑克选手", ((EditText) editor.findViewById(R.id.et_moment_add_content)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_moment_add_content)).setText("只打德州");
        // The title bar's right action saves; the editor finishes only after the server accepts
        // the change.
        tapTitleRight(editor.getWindow().getDecorView());
        waitUntil(() -> editor.isFinishing());

        // Back on the profile the new text shows, and the server stores it on users[1], which is
        // user 2.
        assertEquals("只打德州", shown(R.id.text_personal_info));
        assertEquals("只打德州", ApiServer.state().getAsJsonArray("users").get(1).getAsJsonObject().get("introduction").getAsString());
    }

    @Test
    public void aRecentGuessOpensItsPageAndAnEmptyAlbumShowsItsPicture() {
        // 微信用户 has one guess and no posts
        open(3);
        // User 3 has one guess, so the count is 1 and the switcher shows that guess.
        assertEquals("1", shown(R.id.text_guess_num));
        assertEquals("高校赛：微信用户猜好人阵营获胜", guess());
        // Tapping the switcher opens the guess page in WebJSViewActivity, passing a relative URL
        // and the match and guess ids as int extras.
        activity.findViewById(R.id.auto_textView).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebJSViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/static/guessWin.html", page.getStringExtra("url"));
        assertEquals(3, page.getIntExtra("match_id", 0));
        assertEquals(4, page.getIntExtra("guess_id", 0));

        View album = tab(AlbumFragment.class);
        // With no photos, the album shows its placeholder image and hides the list.
        waitUntil(() -> album.findViewById(R.id.image_not_pic).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, album.findViewById(R.id.recycler_list).getVisibility());
    }
}
