/*
 * Mutable column entry, filled either by Gson from the server or by ColumnManage through the
 * setters when rows are read back from the local database.
 */
package com.android.platform.xchuang.Model;

/**
 * 首页栏目：type 1 为新闻，2 为视频。
 */
public class ColumnModel {
    private int id;
    private String name;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
