/*
 * Reduced guessing entry for a profile page, with an id, a match id, a type code and a title,
 * read-only and serializable.
 */
package com.android.platform.xchuang.Model;

import java.io.Serializable;

/**
 * 个人主页的一条竞猜。
 */
public class PersonGuessModel implements Serializable {
    private int id;
    private int match_id;
    private int type;
    private String title;

    public int getId() {
        return id;
    }

    public int getMatch_id() {
        return match_id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
