/*
 * Declares no members, so it behaves exactly like ArticleModel.
 */
package com.android.platform.xchuang.Model;

public class VideModel extends ArticleModel {
    /**
     * 视频model
     */
}
