/*
 * One album row, a time and its images, built through the setters and then grown page by page
 * through addList.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

/**
 * 相册的一行：一个时间和它的图片，由客户端组装。
 */
public class AlbumModel extends RecyclerBaseModel {
    private String time;
    /**
     * Gson 给出的列表是 ArrayList，AlbumHolder 依赖这一点。
     */
    private List<String> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * 把同一时间的下一页图片接到本行后面
     */
    public void addList(List<String> list) {
        // Appends in place, so setList must already have been called with a modifiable list; a
        // null list or an unmodifiable one makes addAll throw.
        this.list.addAll(list);
    }
}
