/*
 * Holds one news article in public fields filled by Gson, several under renamed keys such as id to
 * newsId and total_like to like_num. Because it is Serializable, the whole object can be written
 * out and read back as one value.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsDetailModel implements Serializable {
    /**
     * 新闻条目model
     */
    @SerializedName("id")
    public int newsId;
    public int category_id;
    @SerializedName("title")
    public String newsTitle;
    public String subtitle;
    public String cover_url;
    /**
     * user_id lands in autherId and avatar in auther_pic. Renaming either field is safe only while
     * its annotation string stays the same.
     */
    @SerializedName("user_id")
    public int autherId;
    @SerializedName("nick_name")
    public String nickname;
    @SerializedName("avatar")
    public String auther_pic;
    @SerializedName("created_at")
    public String news_time;
    /**
     * The "content" key lands in news_content, so this holds whatever the server puts under content.
     */
    @SerializedName("content")
    public String news_content;
    public int type;
    public int status;
    public int created_by;
    public String updated_at;
    public String sort;
    public String video_url;
    public String video_time;
    public int video_type;
    public int comment_count;
    @SerializedName("total_like")
    public int like_num;
    public int is_focus;
    public int viewed_time;

}
