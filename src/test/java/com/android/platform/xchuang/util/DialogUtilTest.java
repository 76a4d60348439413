/*
 * Exercises DialogUtil's loading dialog, bottom menu and share sheet on a bare Robolectric
 * activity. All the share tests go through tapWeibo, which fills a ShareInfoEntity, opens the
 * sheet and taps its fourth platform. They differ only in the entity id, which decides whether the
 * server is asked first. Whether a share happened is read from ShareAction.getLast(), compared by
 * identity with the object seen before the tap.
 */
package com.android.platform.xchuang.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.view.Dialog.BottomMenuDialog;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.List;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadingMessageShowsUntilDismissed() {
        DialogUtil.showLoadingMessage(activity, "正在修改，请稍后!", true);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(DialogUtil.isShowing());
        assertEquals("正在修改，请稍后!", ((TextView) hud.findViewById(R.id.tv_hud_message)).getText().toString());

        DialogUtil.dismiss();
        assertFalse(hud.isShowing());
        assertFalse(DialogUtil.isShowing());
    }

    @Test
    public void bottomMenuReportsTheChosenItem() {
        final List<Integer> chosen = new ArrayList<>();
        // Of the three items, the first child shown is 举报 and it reports index 0. The bottom view
        // reports 2, so chosen ends as [0, 2]. An item tap also closes the menu.
        BottomMenuDialog menu = DialogUtil.showBottomMenuDialog(activity, false, new CharSequence[]{"", "举报", "取消"}, chosen::add);
        LinearLayout items = menu.findViewById(R.id.ll_container);
        assertEquals("举报", ((TextView) items.getChildAt(0).findViewById(R.id.itemView)).getText().toString());
        items.getChildAt(0).performClick();
        assertFalse(menu.isShowing());

        menu = DialogUtil.showBottomMenuDialog(activity, false, new CharSequence[]{"", "举报", "取消"}, chosen::add);
        menu.findViewById(R.id.tv_bottom).performClick();
        assertEquals("[0, 2]", chosen.toString());
    }

    /**
     * Shows the share sheet for an entity and taps Weibo, the fourth platform.
     */
    private Dialog tapWeibo(int id) {
        ShareInfoEntity entity = new ShareInfoEntity();
        entity.setId(id);
        entity.setTitle("标题");
        entity.setContent("内容");
        entity.setUrl("http://example.com/static/share.html?id=3");
        entity.setImgUrl("http://example.com/img/3.png");
        DialogUtil.showShareDialog(activity, entity);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Idling the main looper lets the sheet's grid create its children before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = sheet.findViewById(R.id.mGridView);
        assertEquals("微博", ((TextView) grid.getChildAt(3).findViewById(R.id.tv_share_name)).getText().toString());
        // Position and id 3 select the Weibo cell checked just above.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        return sheet;
    }

    @Test
    public void tappingAPlatformSharesTheEntity() {
        // With id 0 the share happens without any wait, so it is read right after the tap. Every
        // field of the entity is copied onto the web media, and the sheet is dismissed.
        Dialog sheet = tapWeibo(0);
        ShareAction shared = ShareAction.getLast();
        UMWeb web = shared.getMedia();
        assertEquals(SHARE_MEDIA.SINA, shared.getPlatform());
        assertEquals("标题", web.getTitle());
        assertEquals("内容", web.getDescription());
        assertEquals("http://example.com/static/share.html?id=3", web.getUrl());
        assertEquals("http://example.com/img/3.png", web.getThumb().getUrl());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aCircleDynamicIsCheckedWithTheServerBeforeSharing() {
        // With id 2 the sheet first posts /circle/is_del and shares only after the reply; the log
        // shows that single request.
        ApiServer.start();
        ApiServer.reset();
        ShareAction before = ShareAction.getLast();
        Dialog sheet = tapWeibo(2);
        waitUntil(() -> ShareAction.getLast() != before);

        assertEquals("[POST /circle/is_del 200]", ApiServer.log().toString());
        assertEquals(SHARE_MEDIA.SINA, ShareAction.getLast().getPlatform());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aDeletedCircleDynamicIsNotShared() {
        ApiServer.start();
        ApiServer.reset();
        ShareAction before = ShareAction.getLast();
        // For id 99 the server's reply leads to the deleted toast, no new share, and a sheet that
        // stays open.
        Dialog sheet = tapWeibo(99);
        waitUntil(() -> !ApiServer.log().isEmpty() && ShadowToast.getTextOfLatestToast() != null);

        assertEquals("该动态已被删除", ShadowToast.getTextOfLatestToast());
        assertTrue(ShareAction.getLast() == before);
        assertTrue(sheet.isShowing());
    }
}
