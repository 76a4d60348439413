/*
 * Checks the merchant list, which appends each loaded page into one grid held in row 1 of the
 * recycler. The first page gives 10 merchants. loadMore reports an idle scroll and advances the
 * main looper by two seconds so the next page request runs. Pointing the ServerConfig root
 * property at a port where the request fails produces one toast. After ApiServer.start, the same
 * page is requested again and the grid grows to 12. Clicking a merchant opens WebJSViewActivity on
 * the store page with that merchant's id.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.TestUtil;
import com.android.platform.xchuang.app.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static com.android.platform.xchuang.ui.activity.Screens.row;
import static com.android.platform.xchuang.ui.activity.Screens.rows;
import static com.android.platform.xchuang.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotMerchantMoreActivityTest {

    @Test
    public void pagesMerchantsIntoOneGridAndOpensAStore() {
        TestUtil.serverWithUser1();
        HotMerchantMoreActivity activity = Robolectric.buildActivity(HotMerchantMoreActivity.class).setup().get();
        RecyclerView recycler = rows((RecyclerView) activity.findViewById(R.id.recycler), 3);
        View row = row(recycler, 1);
        GridView grid = row.findViewById(R.id.gridview);
        // The row's header part is hidden on this screen; only the grid shows.
        assertEquals(View.GONE, row.findViewById(R.id.ll_item_hot_merchant_top).getVisibility());
        assertEquals(10, grid.getAdapter().getCount());

        // a page that fails to load is asked for again
        System.setProperty(ServerConfig.SERVER_ROOT_KEY, "http://localhost:1");
        loadMore(recycler);
        // One toast marks the failed page. The retry below has to request that page again rather
        // than skip it.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        ApiServer.start();
        loadMore(recycler);
        // 12 is the 10 from the first page plus 2 from the retried page.
        waitUntil(() -> grid.getAdapter().getCount() == 12);
        // Position 11 is the last merchant; its id, 12, is expected in the click's intent.
        View last = grid.getAdapter().getView(11, null, grid);
        assertEquals("预言家之家", text(last, R.id.text_merchant_name));
        assertEquals("天津·和平", text(last, R.id.text_merchant_location));

        grid.performItemClick(last, 11, 11);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebJSViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/static/discover/store.html", intent.getStringExtra("url"));
        assertEquals(12, intent.getIntExtra("store_id", 0));
    }

    private static void loadMore(RecyclerView recycler) {
        // Calling the listener directly stands for the user stopping a scroll, which is what asks
        // for the next page.
        recycler.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Advancing two seconds runs any delayed tasks posted within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
