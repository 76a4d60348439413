/*
 * Robolectric tests for the post detail screen, which lists a post, its like row, a comment header
 * and then comments. Each test opens a post by circle_id and waits for an exact row count before
 * reading rows, since the rows arrive from the API server asynchronously. Comments are written
 * through the latest dialog. Likes, deletes, reports and shares are checked both on screen and in
 * the server's state or request log. The delete test also keeps a circle list fragment alive, to
 * see the deleted post leave it.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.ui.fragment.CircleItemFragment;
import com.android.platform.xchuang.ui.view.DetailZanView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.call;
import static com.android.platform.xchuang.ui.CircleTestUtil.host;
import static com.android.platform.xchuang.ui.CircleTestUtil.rows;
import static com.android.platform.xchuang.ui.CircleTestUtil.tapTitleRight;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static com.android.platform.xchuang.ui.CircleTestUtil.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Post 1 is 阿强's, with two photos, liked by 小明 and commented twice; post 2 is 小明's, with no
 * likes or comments.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicNewsDetailActivityTest {

    /**
     * Holds the screen most recently opened by open(); every helper and assertion reads this
     * field, so a second open() replaces it.
     */
    private DynamicNewsDetailActivity detail;

    @Before
    public void setUp() {
        TestUtil.serverWithUser1();
    }

    /**
     * Opens the post and returns its rows once exactly the expected number have loaded. A wrong
     * count makes the wait fail, so the count also acts as an assertion.
     */
    private List<View> open(int circleId, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicNewsDetailActivity.class).putExtra("circle_id", circleId);
        detail = Robolectric.buildActivity(DynamicNewsDetailActivity.class, intent).setup().get();
        waitUntil(() -> rows(list()).size() == rows);
        return rows(list());
    }

    private RecyclerView list() {
        return detail.findViewById(R.id.recycler);
    }

    /**
     * Writes in the comment dialog and sends it.
     */
    private void send(String comment) {
        // Uses the latest dialog, so the comment dialog must be the most recent one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(comment);
        dialog.findViewById(R.id.tv_send).performClick();
        // Idling lets the send click's posted work and toasts run before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePostWhoLikedItAndCommentsPageByPage() {
        // Ten comments by user 2 are added to post 1's two seeded comments, giving 12 in all.
        for (int i = 1; i <= 10; i++) {
            call("/comment/store_with_circle", "token-2", "circle_id", "1", "content", "评论" + i);
        }
        // 13 rows are the post, the like row, the header and the first ten comments; the newest
        // comment, 评论10, comes first.
        List<View> rows = open(1, 13);
        assertEquals("今晚一起开黑，缺两个人！", text(rows.get(0), R.id.text_dynamic));
        assertEquals(2, ((BGANinePhotoLayout) rows.get(0).findViewById(R.id.photos_layout)).getItemCount());
        // The list's bottom bar for the post is hidden on the detail screen.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.dynamic_bottom_view).getVisibility());
        assertEquals("13阅读", text(rows.get(0), R.id.text_dynamic_page_view));
        assertEquals("1", text(rows.get(1), R.id.text_up_num));
        assertTrue(rows.get(1).findViewById(R.id.checkbox_up).isSelected());
        assertEquals("全部评论 (共12条)", text(rows.get(2), R.id.tv_top));
        assertTrue(text(rows.get(3), R.id.tv_content).contains("评论10"));

        // Reporting an idle scroll asks for the next page, and the one-second idle lets any
        // delayed work run. The last two comments then bring the total to 15 rows, ending with a
        // seeded one.
        list().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> rows(list()).size() == 15);
        assertTrue(text(rows(list()).get(14), R.id.tv_content).contains("算我一个"));
    }

    @Test
    public void commentsAndRepliesToAComment() {
        // Post 2 has no comments, so only its three fixed rows appear.
        open(2, 3);
        detail.findViewById(R.id.ll_bottom).performClick();
        // An empty comment is refused locally with a toast.
        send("");
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        send("周六下午");
        waitUntil(() -> rows(list()).size() == 4);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("全部评论 (共1条)", text(rows(list()).get(2), R.id.tv_top));

        // a tap on the comment answers it
        rows(list()).get(3).performClick();
        // Tapping a comment reopens the dialog in reply mode, which the hint shows.
        assertEquals("写回复...", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).getHint().toString());
        send("改到周日");
        waitUntil(() -> rows(list()).size() == 5);
        assertEquals("全部评论 (共2条)", text(rows(list()).get(2), R.id.tv_top));
        JsonArray comments = ApiServer.state().getAsJsonArray("comments");
        // The new comment and its reply are stored at indexes 7 and 8 of the server's comments.
        JsonObject first = comments.get(7).getAsJsonObject(), reply = comments.get(8).getAsJsonObject();
        assertEquals("周六下午", first.get("content").getAsString());
        // A top-level comment has reply_to 0, while the reply points at that comment's id.
        assertEquals(0, first.get("reply_to").getAsInt());
        assertEquals("改到周日", reply.get("content").getAsString());
        assertEquals(first.get("id").getAsInt(), reply.get("reply_to").getAsInt());
    }

    @Test
    public void aLikeIsCountedOnceAndAVisitorIsSentToLogIn() {
        List<View> rows = open(2, 3);
        // Row 1 is the like row, which shows "赞" until the post has a like.
        View like = rows.get(1);
        assertEquals("赞", text(like, R.id.text_up_num));
        like.findViewById(R.id.ll_up).performClick();
        waitUntil(() -> "1".equals(text(rows(list()).get(1), R.id.text_up_num)));
        assertTrue(like.findViewById(R.id.checkbox_up).isSelected());
        // A second tap by the same user sends no second like request, so the log holds exactly
        // one.
        like.findViewById(R.id.ll_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ApiServer.log().stream().filter(line -> line.startsWith("GET /circle/like")).count());

        // 微信用户 has not liked post 1 yet
        UserHelper.setUserInfo(3, "微信用户", "", "token-3", 50, "", "ZW100003", 2, false, 0f, "");
        // Post 1 shows five rows, because of its two seeded comments.
        like = open(1, 5).get(1);
        assertEquals("1", text(like, R.id.text_up_num));
        like.findViewById(R.id.ll_up).performClick();
        waitUntil(() -> "2".equals(text(rows(list()).get(1), R.id.text_up_num)));
        JsonArray likes = ApiServer.state().getAsJsonArray("likes");
        // The last stored like must record user 3 and post 1 with kind circle.
        assertEquals("{\"kind\":\"circle\",\"target_id\":1,\"user_id\":3}", likes.get(likes.size() - 1).toString());
        // a like row with no model has nothing to like
        DetailZanView empty = new DetailZanView(detail);
        // With no model set, tapping the like control changes nothing and sends nothing.
        empty.setData(detail, null);
        empty.findViewById(R.id.ll_up).performClick();
        assertEquals("赞", text(empty, R.id.text_up_num));

        UserHelper.logout();
        // A logged-out tap on like opens login instead of sending a like.
        open(1, 5).get(1).findViewById(R.id.ll_up).performClick();
        assertEquals(HomeLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOwnerDeletesThePostAndItLeavesTheList() {
        // The square list for category "1" is hosted first so that it is alive when the post is
        // deleted, and shows six posts.
        RecyclerView square = host(CircleItemFragment.getInstance("1")).findViewById(R.id.recycler_dynamic);
        waitUntil(() -> rows(square).size() == 6);
        open(2, 3);
        tapTitleRight(detail.getWindow().getDecorView());
        Dialog menu = ShadowDialog.getLatestDialog();
        // The owner's menu hides the report option.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_report).getVisibility());
        menu.findViewById(R.id.ll_delete).performClick();
        // Delete asks for confirmation in a popup before any request is made.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.text_confirm).performClick();
        waitUntil(() -> detail.isFinishing());

        assertEquals("已删除!", ShadowToast.getTextOfLatestToast());
        // Deleting sets post 2's status to 0 in the server state rather than removing its entry.
        assertEquals(0, ApiServer.state().getAsJsonArray("circles").get(1).getAsJsonObject().get("status").getAsInt());
        // The square list drops the deleted post without being reopened.
        waitUntil(() -> rows(square).size() == 5);
        assertFalse(texts(square).contains("新手求带，周末有空。"));
    }

    @Test
    public void othersReportOrShareThePost() {
        open(1, 5);
        tapTitleRight(detail.getWindow().getDecorView());
        Dialog menu = ShadowDialog.getLatestDialog();
        // For someone else's post the menu hides delete.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_delete).getVisibility());
        menu.findViewById(R.id.ll_report).performClick();
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen is given the post's id, 1, and complaint type 1.
        assertEquals(1, report.getIntExtra("complaint_type", 0));
        assertEquals(1, report.getIntExtra("complaint_id", 0));

        tapTitleRight(detail.getWindow().getDecorView());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weichat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // WeChat sharing is refused with a toast here because WeChat is reported as not installed.
        assertEquals("手机未安装微信", ShadowToast.getTextOfLatestToast());

        tapTitleRight(detail.getWindow().getDecorView());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weibo).performClick();
        ShareAction shared = ShareAction.getLast();
        // The Weibo option sends a link to the post's share page along with the post's text.
        assertEquals(SHARE_MEDIA.SINA, shared.getPlatform());
        assertTrue(shared.getMedia().getUrl().endsWith("/static/share/shareDynamicTxt.html?dynamic_id=1"));
        assertEquals("今晚一起开黑，缺两个人！", shared.getMedia().getDescription());
    }
}
