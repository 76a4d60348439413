/*
 * Holds two VideoListContentModel slots filled from the keys articles and list, each with its own
 * accessors. count_params has no accessor.
 */
package com.android.platform.xchuang.Model;

public class VideoListModel {
    /**
     * 视频列表model
     */
    private VideoListContentModel articles;

    private int count_params;

    public VideoListContentModel getList() {
        return list;
    }

    public void setList(VideoListContentModel list) {
        this.list = list;
    }

    /**
     * list is declared after its accessors, and declaration order does not affect how Gson matches
     * it.
     */
    private VideoListContentModel list;

    public VideoListContentModel getArticles() {
        return articles;
    }

    public void setArticles(VideoListContentModel articles) {
        this.articles = articles;
    }
}
