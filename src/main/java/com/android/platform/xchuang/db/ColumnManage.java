/*
 * Stores home-page columns in the SQLHelper column table through one shared instance.
 * saveColumnList appends rows in list order inside a transaction, getColumnList reads them back
 * sorted by _id, and initDefaultColumn empties the table. Saving does not clear old rows, so call
 * initDefaultColumn before saving a replacement list.
 */
package com.android.platform.xchuang.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.platform.xchuang.Model.ColumnModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页栏目的本地保存
 */
public class ColumnManage {

    private static ColumnManage manage;

    private final SQLHelper helper;

    private ColumnManage(SQLHelper helper) {
        this.helper = helper;
    }

    public static synchronized ColumnManage getManage(SQLHelper helper) {
        // A different helper replaces the shared instance, so the manager always uses the helper
        // passed in last.
        if (manage == null || manage.helper != helper) {
            manage = new ColumnManage(helper);
        }
        return manage;
    }

    /**
     * 清空已保存的栏目，首页回到默认栏目
     */
    public void initDefaultColumn() {
        helper.getWritableDatabase().delete(SQLHelper.TABLE_COLUMN, null, null);
    }

    /**
     * 按顺序保存栏目
     */
    public void saveColumnList(List<ColumnModel> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ColumnModel column : list) {
                ContentValues values = new ContentValues();
                values.put("id", column.getId());
                values.put("name", column.getName());
                values.put("type", column.getType());
                db.insert(SQLHelper.TABLE_COLUMN, null, values);
            }
            // Marks success only after the loop finishes; if anything throws before this,
            // endTransaction rolls the whole batch back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<ColumnModel> getColumnList() {
        ArrayList<ColumnModel> list = new ArrayList<>();
        // The indexes 0 to 2 below follow this projection order.
        Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_COLUMN, new String[]{"id", "name", "type"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                ColumnModel column = new ColumnModel();
                column.setId(cursor.getInt(0));
                column.setName(cursor.getString(1));
                column.setType(cursor.getInt(2));
                list.add(column);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading throws.
            cursor.close();
        }
        return list;
    }
}
