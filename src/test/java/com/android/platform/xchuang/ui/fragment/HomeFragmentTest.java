/*
 * Checks how HomeFragment turns stored columns into tabs, reading each tab's title from the
 * TabLayout and each page's fragment class and typeId argument from the ViewPager's
 * FragmentStatePagerAdapter. The columns come from the server through WelcomeActivity, from a list
 * saved directly with ColumnManage, or, when nothing is stored, from a fallback set of four. Each
 * test hosts a new HomeFragment in a bare FragmentActivity through home(). The server is started
 * and reset before each test, so column and article replies always come from the same data.
 */
package com.android.platform.xchuang.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.platform.xchuang.Model.ColumnModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.db.ColumnManage;
import com.android.platform.xchuang.db.SharePrefer;
import com.android.platform.xchuang.ui.activity.SearchActivity;
import com.android.platform.xchuang.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

import java.util.ArrayList;
import java.util.List;

import static com.android.platform.xchuang.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        ApiServer.start();
        ApiServer.reset();
    }

    private FragmentActivity home() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its tabs and pager exist when the
        // activity is returned.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeFragment()).commitNow();
        return activity;
    }

    /** Tab i's title, its fragment's class and its column id */
    private static String tab(FragmentActivity activity, int i) {
        TabLayout tabs = activity.findViewById(R.id.tab_fragment_title);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.vp_fragment_pager)).getAdapter();
        Fragment page = pages.getItem(i);
        // Joins title, class and id into one string, so each tab is checked with a single
        // assertEquals.
        return tabs.getTabAt(i).getText() + " " + page.getClass().getSimpleName() + " " + page.getArguments().getString("typeId");
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null if
     * none does.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void columnsSavedAtWelcomeMakeTheTabs() {
        SharePrefer.putBoolean("first_boot", false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits until WelcomeActivity has saved the three columns to the local database, before
        // home() reads them.
        waitUntil(() -> ColumnManage.getManage(MyApp.getInstance().getSQLHelper()).getColumnList().size() == 3);

        FragmentActivity activity = home();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tab_fragment_title)).getTabCount());
        assertEquals("要闻 FeedCardFragment 1", tab(activity, 0));
        assertEquals("视频 FeedVideoFragment 2", tab(activity, 1));
        assertEquals("狼人杀 FeedCardFragment 3", tab(activity, 2));

        // withText returns null if no search text is found, which would fail here with a
        // NullPointerException.
        withText(activity.findViewById(R.id.titleBar), "搜索").performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aColumnOfAnotherTypeGetsNoTab() {
        List<ColumnModel> columns = new ArrayList<>();
        // Ids 1 to 3 get types 3, 2, 1 (4 - type); the test expects type 1 to become a card tab,
        // type 2 a video tab and type 3 no tab, so only columns 2 and 3 appear, each page's typeId
        // being its column id.
        for (int type = 1; type <= 3; type++) {
            ColumnModel column = new ColumnModel();
            column.setId(type);
            column.setName("栏目" + type);
            column.setType(4 - type);
            columns.add(column);
        }
        ColumnManage.getManage(MyApp.getInstance().getSQLHelper()).saveColumnList(columns);
        FragmentActivity activity = home();
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tab_fragment_title)).getTabCount());
        assertEquals("栏目2 FeedVideoFragment 2", tab(activity, 0));
        assertEquals("栏目3 FeedCardFragment 3", tab(activity, 1));
    }

    @Test
    public void noSavedColumnsGiveTheFallbackTabs() {
        // After the reset no columns are stored, so the fallback tabs are built.
        FragmentActivity activity = home();
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tab_fragment_title)).getTabCount());
        assertEquals("要闻 FeedCardFragment 1", tab(activity, 0));
        assertEquals("视频 FeedVideoFragment 1", tab(activity, 1));
        assertEquals("教学 FeedVideoFragment 2", tab(activity, 2));
        assertEquals("狼人杀 FeedCardFragment 5", tab(activity, 3));
        // the first tab loads its column
        waitUntil(() -> ApiServer.log().contains("GET /article 200"));
    }
}
