/*
 * Read-only Gson target for one banner slide. It is Serializable, and because its fields are only
 * ints and Strings it serializes without extra work.
 */
package com.android.platform.xchuang.Model;

import java.io.Serializable;

/**
 * 轮播图的一项。
 */
public class CarBannerModel implements Serializable {
    private String pic;
    private int link;
    private int url_type;
    private String url;

    public String getPic() {
        return pic;
    }

    public int getLink() {
        return link;
    }

    public int getUrl_type() {
        return url_type;
    }

    public String getUrl() {
        return url;
    }
}
