/*
 * Serializable, so writing it also serializes the players list, which requires each player entry
 * to be serializable too.
 */
package com.android.platform.xchuang.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事选手的一页，来自 EventPlayerAllModel 的 "list"。
 */
public class EventPlayerListModel implements Serializable {
    private List<EventPlayerDetailsModel> players;
    private int per_page;

    public List<EventPlayerDetailsModel> getPlayers() {
        return players;
    }

    public int getPer_page() {
        return per_page;
    }
}
