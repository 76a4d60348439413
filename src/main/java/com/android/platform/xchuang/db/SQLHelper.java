/*
 * Opens the app's local SQLite database and defines its one table of home-page columns;
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when VERSION goes up.
 */
package com.android.platform.xchuang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：首页栏目表
 */
public class SQLHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "xchuang.db";
    private static final int VERSION = 1;

    public static final String TABLE_COLUMN = "columns";

    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the local autoincrement key, while id is a separate plain integer with no
        // uniqueness rule, so the same id can be stored twice.
        db.execSQL("CREATE TABLE " + TABLE_COLUMN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored row and recreates the table empty, so raising VERSION loses
        // local data.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMN);
        onCreate(db);
    }
}
