/*
 * Match data parsed by Gson and left unchanged, except postion, which has the only setter.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 一场赛事。
 */
public class HotGameModel extends RecyclerBaseModel {
    private int id;
    /**
     * 1 为德州扑克赛事，其他为狼人杀
     */
    private int game;
    private String name;
    private String background_url;
    private String introduction;
    private String start_at;
    private String location;
    private int game_show_status;
    /**
     * 列表中的序号，由客户端设置
     */
    private int postion;

    public int getId() {
        return id;
    }

    /**
     * Returns 0 when the key is absent, and 0 counts as werewolf because only 1 means Texas
     * hold'em.
     */
    public int getGame() {
        return game;
    }

    public String getName() {
        return name;
    }

    public String getBackground_url() {
        return background_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getLocation() {
        return location;
    }

    public int getGame_show_status() {
        return game_show_status;
    }

    public int getPostion() {
        return postion;
    }

    /**
     * Nothing here checks the value against a list size, so the caller must reset it whenever the
     * item moves.
     */
    public void setPostion(int postion) {
        this.postion = postion;
    }
}
