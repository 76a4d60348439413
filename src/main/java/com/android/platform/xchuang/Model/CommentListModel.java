/*
 * One page of comments, where total is the overall count and per_page the page size; a caller can
 * compare the two to tell whether more pages remain.
 */
package com.android.platform.xchuang.Model;

import java.util.List;

/**
 * 赛事评论的一页。
 */
public class CommentListModel {
    private List<CommentDetailsModel> comments;
    private int total;
    private int per_page;

    public List<CommentDetailsModel> getComments() {
        return comments;
    }

    public int getTotal() {
        return total;
    }

    public int getPer_page() {
        return per_page;
    }
}
