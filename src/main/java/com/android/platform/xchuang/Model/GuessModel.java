/*
 * Read-only Gson target for one guessing entry; with no setters, its fields change only by parsing
 * a fresh response.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 一条竞猜。
 */
public class GuessModel extends RecyclerBaseModel {
    private int id;
    private int match_id;
    /**
     * 1 晋级，2 胜负，其他为身份
     */
    private int type;
    /**
     * 1 为德州扑克，其他为狼人杀
     */
    private int guessing_game;
    private String title;
    private String subtitle;
    private String image;
    private String werewolf_avatar;
    private String civilian_avatar;
    /**
     * Kept as the server's string; nothing here parses it as a date.
     */
    private String end_at;
    private int joined_num;
    private int status;

    public int getId() {
        return id;
    }

    public int getMatch_id() {
        return match_id;
    }

    /**
     * A key missing from the response leaves type at 0, which falls under the "other" case,
     * identity.
     */
    public int getType() {
        return type;
    }

    /**
     * Also 0 when absent, which counts as werewolf because only 1 selects Texas hold'em.
     */
    public int getGuessing_game() {
        return guessing_game;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getWerewolf_avatar() {
        return werewolf_avatar;
    }

    public String getCivilian_avatar() {
        return civilian_avatar;
    }

    public String getEnd_at() {
        return end_at;
    }

    public int getJoined_num() {
        return joined_num;
    }

    public int getStatus() {
        return status;
    }
}
