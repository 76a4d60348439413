/*
 * One end-to-end test on video 13 with user 1 logged in on the test server. It waits for the
 * header to fill from the server and checks the title, intro, author, follow state and the
 * player's own title. It then likes the video and comments through a dialog, and checks each
 * counter as it updates. It opens the comment list and the first related video, checks the share
 * content, and runs the screen's lifecycle down to destroy.
 */
package com.android.platform.xchuang.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.CircleTestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

    @Test
    public void watchLikeCommentOpenRelatedAndShare() {
        TestUtil.serverWithUser1();
        ActivityController<VideoDetailsActivity> controller = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent().putExtra("videoId", 13)).setup();
        VideoDetailsActivity activity = controller.get();
        View header = activity.findViewById(R.id.detail_video_view);
        // Details load asynchronously; a non-empty title marks that the header has been filled.
        waitUntil(() -> !text(header, R.id.tv_title).isEmpty());
        assertEquals("猎人开枪", text(header, R.id.tv_title));
        assertEquals("猎人的关键一枪。", text(header, R.id.tv_intro));
        assertEquals("阿强", text(header, R.id.tv_name));
        assertTrue(header.findViewById(R.id.iv_follow).isSelected());
        StandardGSYVideoPlayer player = header.findViewById(R.id.videoplayer);
        assertEquals("猎人开枪", player.getTitleTextView().getText().toString());

        header.findViewById(R.id.tv_like).performClick();
        // The like request is asynchronous; the count text moves from zero likers to "1人喜欢".
        waitUntil(() -> text(header, R.id.tv_like).equals("1人喜欢"));

        assertEquals("0", text(activity.findViewById(R.id.details_bottom), R.id.tv_comment_num));
        activity.findViewById(R.id.tv_comment).performClick();
        // The comment tap opens a dialog, and the newest dialog is taken as that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("好枪");
        dialog.findViewById(R.id.dialog_comment_submit).performClick();
        // The comment count in the bottom bar changes from 0 to 1 once the server accepts the
        // comment.
        waitUntil(() -> text(activity.findViewById(R.id.details_bottom), R.id.tv_comment_num).equals("1"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_comment_num).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), comments.getComponent().getClassName());
        // The comment list is opened with the video's id, 13, under the articleId extra.
        assertEquals(13, comments.getIntExtra("articleId", 0));

        // related: the column's newest other videos
        RecyclerView related = activity.findViewById(R.id.relavite_recommd).findViewById(R.id.recycler);
        // A RecyclerView makes view holders only for rows it has laid out, so the related list is
        // measured and laid out at 480 by 800 first.
        related.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        related.layout(0, 0, 480, 800);
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The first related entry is video 25, and tapping it opens another video details screen
        // for that id.
        assertEquals(25, next.getIntExtra("videoId", 0));

        activity.findViewById(R.id.iv_share).performClick();
        // The share uses the shareV page for this video, id 13, and a title of its own rather than
        // the video title.
        assertTrue(ShareAction.getLast().getMedia().getUrl().endsWith("/static/shareV.html?article_id=13"));
        assertEquals("猎人这一枪带走了谁", ShareAction.getLast().getMedia().getTitle());
        // Runs the screen through pause, stop and destroy so its teardown code also runs inside
        // the test.
        controller.pause().stop().destroy();
    }
}
