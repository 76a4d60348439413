/*
 * Name and avatar of one player, read-only after parsing and serializable as it is.
 */
package com.android.platform.xchuang.Model;

import java.io.Serializable;

/**
 * 热门选手。
 */
public class HotPeopleModel implements Serializable {
    private String name;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
