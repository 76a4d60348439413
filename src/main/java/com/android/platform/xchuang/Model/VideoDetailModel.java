/*
 * Declares no members and inherits every NewsDetailModel field and key mapping.
 */
package com.android.platform.xchuang.Model;

public class VideoDetailModel extends NewsDetailModel{
    /**
     * 视频详情model
     */

}
