/*
 * Follows the update flow from MainActivity. The update dialog shows the server's release note,
 * and a download that cannot connect fails and can be retried. A retry after ApiServer.start()
 * reaches 100% and leaves the apk in Constant.CACHED_ADDRESS, and a later tap installs that file.
 */
package com.android.platform.xchuang.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.app.Constant;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void theMainScreenOffersTheNewerVersionAndDownloadsIt() {
        TestUtil.serverWithUser1();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.2.2：修复已知问题，优化体验", ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());

        // out of the server's reach the download fails and can be tried again
        View confirm = dialog.findViewById(R.id.btn_confirm);
        // Port 1 of localhost is used so that the download's connection fails. The confirm button
        // must stay clickable for the retry.
        System.setProperty(ServerConfig.SERVER_ROOT_KEY, "http://localhost:1");
        confirm.performClick();
        waitUntil(() -> ShadowToast.showedToast("下载失败，请重试"));
        assertTrue(confirm.isClickable());
        ApiServer.start();
        confirm.performClick();
        TextView percent = dialog.findViewById(R.id.tv_update_pg);
        waitUntil(() -> percent.getText().toString().equals("100%"));
        File apk = new File(Constant.CACHED_ADDRESS, "xchuang122.apk");
        assertTrue(apk.isFile());

        // a package at hand installs at once; the button answers again 2 s later
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), new PackageInfo());
        confirm.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertFalse(confirm.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(confirm.isClickable());

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
