/*
 * Holds one page of games: current_page gives the page number and data gives the HotGameModel
 * entries. Gson leaves the list null when data is absent.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class GameListModel extends RecyclerBaseModel {

    @SerializedName("current_page")
    private int current_page;

    /**
     * The data key is stored as gameModelList.
     */
    @SerializedName("data")
    private List<HotGameModel> gameModelList;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public List<HotGameModel> getGameModelList() {
        return gameModelList;
    }

    public void setGameModelList(List<HotGameModel> gameModelList) {
        this.gameModelList = gameModelList;
    }
}
