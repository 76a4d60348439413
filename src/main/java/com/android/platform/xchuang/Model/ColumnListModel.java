/*
 * Gson maps the response key column onto columnModelList; the list is null when that key is
 * missing.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页栏目列表，来自 /article/column。
 */
public class ColumnListModel {
    @SerializedName("column")
    private List<ColumnModel> columnModelList;

    public List<ColumnModel> getColumnModelList() {
        return columnModelList;
    }
}
