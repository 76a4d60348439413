/*
 * Gson target for one article or video item that can sit in a recycler list. Most fields are
 * read-only values from the response, and any key the response omits leaves its field null or 0.
 * click and viewed_time also have setters, so these two counts can change after parsing. is_from,
 * whe_Show_top and listener never come from JSON; they are filled on the client once the item
 * exists.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;
import com.shuyu.gsyvideoplayer.listener.ClickPlayBtnListener;

/**
 * 一篇文章或视频。type 1 为新闻，2 为视频；视频的 video_type 1 为爆料，2 为普通视频。
 * 视频列表用 url、cover、title、click，其他列表用 video、cover_url、subtitle、viewed_time。
 */
public class ArticleModel extends RecyclerBaseModel {
    private int id;
    private int type;
    private int video_type;
    private int user_id;
    private String title;
    /**
     * sub_title and subtitle are two separate keys parsed into two fields, so a response fills
     * only the one it sends and the other stays null.
     */
    private String sub_title;
    private String subtitle;
    private String category_name;
    private String url;
    private String video;
    private String cover;
    private String cover_url;
    private String video_time;
    private int click;
    private int viewed_time;
    private int comment_count;
    private String avatar;
    private String nick_name;
    /**
     * 创建该条目的界面类名，由客户端设置
     */
    private String is_from;
    /**
     * 是否显示头部，由客户端设置
     */
    private boolean whe_Show_top;
    /**
     * 播放按钮的回调，不参与解析和序列化
     */
    private transient ClickPlayBtnListener listener;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getVideo_type() {
        return video_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getVideo_time() {
        return video_time;
    }

    public int getClick() {
        return click;
    }

    /**
     * Only changes this in-memory object; nothing here sends the new count anywhere.
     */
    public void setClick(int click) {
        this.click = click;
    }

    public int getViewed_time() {
        return viewed_time;
    }

    public void setViewed_time(int viewed_time) {
        this.viewed_time = viewed_time;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getIs_from() {
        return is_from;
    }

    /**
     * Stores whatever class name the caller passes; the model itself never reads it.
     */
    public void setIs_from(String is_from) {
        this.is_from = is_from;
    }

    public boolean isWhe_Show_top() {
        return whe_Show_top;
    }

    public void setWhe_Show_top(boolean whe_Show_top) {
        this.whe_Show_top = whe_Show_top;
    }

    public ClickPlayBtnListener getListener() {
        return listener;
    }

    /**
     * Must be set again on every freshly parsed item, because parsing never fills this field and
     * it starts as null.
     */
    public void setListener(ClickPlayBtnListener listener) {
        this.listener = listener;
    }
}
