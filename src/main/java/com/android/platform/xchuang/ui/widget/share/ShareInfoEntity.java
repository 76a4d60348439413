/*
 * Serializable holder of one share's id, title, content, URL and image URL, so it can travel as an
 * Intent or Bundle extra. Fields are stored as given, and unset strings read as null.
 */
package com.android.platform.xchuang.ui.widget.share;

import java.io.Serializable;

/**
 * 分享的内容。
 */
public class ShareInfoEntity implements Serializable {
    /**
     * 动态的 id，0 表示不是自己的动态
     */
    private int id;
    private String title;
    private String content;
    private String url;
    private String imgUrl;

    /**
     * An entity built without setId keeps id 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
