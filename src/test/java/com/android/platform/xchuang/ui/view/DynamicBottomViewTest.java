/*
 * Exercises the like, comment and share bar on the square tab (CircleItemFragment "1") and checks
 * both what the rows show and which requests ApiServer logged. open() waits for all six rows.
 * Posts run from 6 down to 1, so row index i shows post 6 − i: row 4 is post 2 and row 0 is post
 * 6. The second test rebinds a bar to another post while its request is still running, and checks
 * that the reply and the share still go to the post that was tapped.
 */
package com.android.platform.xchuang.ui.view;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.platform.xchuang.Model.DynamicBottomModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.activity.DynamicNewsDetailActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.fragment.CircleItemFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.call;
import static com.android.platform.xchuang.ui.CircleTestUtil.host;
import static com.android.platform.xchuang.ui.CircleTestUtil.rows;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The like, comment and share bar of the 广场 rows: posts 6, 5, 4, 3, 2, 1; 小明 liked 5 and 1.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicBottomViewTest {

    private FragmentActivity activity;
    private RecyclerView square;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    private void open() {
        activity = host(CircleItemFragment.getInstance("1"));
        square = activity.findViewById(R.id.recycler_dynamic);
        waitUntil(() -> rows(square).size() == 6);
    }

    @Test
    public void aRowIsLikedOnceAndItsCommentsOpenTheDetails() {
        open();
        View row = rows(square).get(4);
        // Post 2 has no likes, so its count shows the 点赞 label. Row 1 is post 5, which 小明 liked,
        // so its thumb starts selected.
        assertEquals("点赞", text(row, R.id.text_up_num));
        assertTrue(rows(square).get(1).findViewById(R.id.image_up).isSelected());
        row.findViewById(R.id.linear_up).performClick();
        waitUntil(() -> "1".equals(text(rows(square).get(4), R.id.text_up_num)));
        assertTrue(rows(square).get(4).findViewById(R.id.image_up).isSelected());
        // A second tap on a post already liked sends nothing: after idling, the log holds only one
        // like request.
        rows(square).get(4).findViewById(R.id.linear_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ApiServer.log().stream().filter(line -> line.startsWith("GET /circle/like")).count());

        rows(square).get(4).findViewById(R.id.linear_comment).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("circle_id", 0));

        // Once logged out, a like tap opens HomeLoginActivity.
        UserHelper.logout();
        rows(square).get(3).findViewById(R.id.linear_up).performClick();
        assertEquals(HomeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplyAfterTheRowIsReboundGoesToTheTappedPost() {
        open();
        DynamicBottomView bottom = rows(square).get(4).findViewById(R.id.dynamic_bottom_view);
        String post3 = text(rows(square).get(3), R.id.text_up_num);
        bottom.findViewById(R.id.linear_up).performClick();
        // scrolled, the row shows post 3 before the reply comes
        DynamicBottomModel other = new DynamicBottomModel();
        other.setDynamic_id(3);
        other.setPosition(3);
        other.setCircle_type(1);
        other.setUp_num(7);
        bottom.setData(other);
        waitUntil(() -> "1".equals(text(rows(square).get(4), R.id.text_up_num)));
        assertTrue(rows(square).get(4).findViewById(R.id.image_up).isSelected());
        assertEquals(post3, text(rows(square).get(3), R.id.text_up_num));

        // a share, likewise
        ShareAction none = ShareAction.getLast();
        DynamicBottomView top = rows(square).get(0).findViewById(R.id.dynamic_bottom_view);
        top.findViewById(R.id.linear_share).performClick();
        // Rebinding the top bar right after the share tap must not change what is shared: the link
        // still names post 6.
        top.setData(other);
        waitUntil(() -> ShareAction.getLast() != none);
        assertTrue(ShareAction.getLast().getMedia().getUrl().endsWith("?dynamic_id=6"));
    }

    @Test
    public void aRowIsForwardedUnlessThePostIsGone() {
        open();
        ShareAction none = ShareAction.getLast();
        rows(square).get(0).findViewById(R.id.linear_share).performClick();
        waitUntil(() -> ShareAction.getLast() != none);
        assertTrue(ShareAction.getLast().getMedia().getUrl().endsWith("/static/share/shareDynamicTxt.html?dynamic_id=6"));
        assertTrue(Arrays.asList(ShareAction.getLast().getDisplayList()).contains(SHARE_MEDIA.SINA));
        assertEquals("第一次拿到MVP！", ShareAction.getLast().getMedia().getDescription());

        // Post 2 is deleted on the server. Sharing row 4 then only shows the deleted toast, and
        // the same ShareAction object stays last, so no share was started.
        call("/circle/delete_circle", "token-1", "circle_id", "2");
        ShareAction before = ShareAction.getLast();
        rows(square).get(4).findViewById(R.id.linear_share).performClick();
        waitUntil(() -> "该动态已被删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShareAction.getLast() == before);
    }
}
