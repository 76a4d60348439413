/*
 * Checks the two local stores inside a Robolectric app. One is the column list kept through
 * ColumnManage over the app's SQL helper, and the other is the logged-in user kept by UserHelper.
 * Each test writes values, reads them back and then clears them, so the clearing call is asserted
 * as well as the stored values.
 */
package com.android.platform.xchuang.db;

import com.android.platform.xchuang.Model.ColumnModel;
import com.android.platform.xchuang.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    /**
     * Sets only id, name and type, the three fields the order test reads back.
     */
    private static ColumnModel column(int id, String name, int type) {
        ColumnModel column = new ColumnModel();
        column.setId(id);
        column.setName(name);
        column.setType(type);
        return column;
    }

    @Test
    public void columnsComeBackInTheOrderSavedAndInitClearsThem() {
        ColumnManage manage = ColumnManage.getManage(MyApp.getInstance().getSQLHelper());
        manage.initDefaultColumn();
        // Ids 9, 2 and 5 are saved out of numeric order, so reading them back as 9, 2, 5 shows
        // that the list keeps the saved order and does not sort by id.
        manage.saveColumnList(Arrays.asList(column(9, "要闻", 1), column(2, "视频", 2), column(5, "狼人杀", 1)));

        List<ColumnModel> list = manage.getColumnList();
        assertTrue(list instanceof ArrayList);
        assertEquals(3, list.size());
        assertEquals("视频", list.get(1).getName());
        assertEquals(2, list.get(1).getType());
        assertEquals(5, list.get(2).getId());

        // A second init after saving must leave the list empty, so init clears any stored columns
        // rather than only adding to them.
        manage.initDefaultColumn();
        assertTrue(manage.getColumnList().isEmpty());
    }

    @Test
    public void userIsLoggedInWithTheStoredValuesUntilLogout() {
        UserHelper.setUserInfo(3, "阿三", "http://x/a.png", "tk", 40, "1990-02-03", "P0003", 1, true, 12.5f, "13912345678");

        assertTrue(UserHelper.getIsLogin());
        assertEquals(3, UserHelper.getUserId());
        assertEquals("阿三", UserHelper.getUserName());
        assertEquals("tk", UserHelper.getApiToken());
        assertEquals(40, UserHelper.getUserCoins());
        assertEquals("P0003", UserHelper.getUserpass());
        assertTrue(UserHelper.getIsVIp());
        assertEquals(12.5f, UserHelper.getCommission(), 0);
        assertEquals("13912345678", UserHelper.getUserMobile());

        // After logout the id falls back to 0 and the token to an empty string, not to the values
        // just stored.
        UserHelper.logout();
        assertFalse(UserHelper.getIsLogin());
        assertEquals(0, UserHelper.getUserId());
        assertEquals("", UserHelper.getApiToken());
    }
}
