/*
 * Three read-only strings parsed by Gson; each one is null when its key is absent.
 */
package com.android.platform.xchuang.Model;

/**
 * 赛事报名页的分享信息。
 */
public class EventInfoModel {
    private String name;
    private String pic;
    private String share_content;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getShare_content() {
        return share_content;
    }
}
