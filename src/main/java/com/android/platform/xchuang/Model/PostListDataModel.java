/*
 * Wraps a PostListModel under the key comments, the name Gson matches by default.
 */
package com.android.platform.xchuang.Model;

public class PostListDataModel {
    private PostListModel comments;

    public PostListModel getComments() {
        return comments;
    }

    public void setComments(PostListModel comments) {
        this.comments = comments;
    }
}
