/*
 * Wraps one page of games: the lists key holds a GameListModel with its page number and entries.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 游戏分页数据
 */
public class GameContentListModel extends RecyclerBaseModel {

    @SerializedName("lists")
    private GameListModel gameListModel;

    public GameListModel getGameListModel() {
        return gameListModel;
    }

    public void setGameListModel(GameListModel gameListModel) {
        this.gameListModel = gameListModel;
    }
}
