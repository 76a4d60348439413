/*
 * Decodes the game tab. The recommends key goes to hot_race, recent goes to recent_game, and
 * banner is a CarBannerModel list. The same recommends key maps to a field of the same name in
 * FeedCardModelAllTypeModel.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class GameModelAllTypeModel extends RecyclerBaseModel {

    @SerializedName("recommends")
    private List<HotGameModel> hot_race;
    /**
     * recent_game shares the HotGameModel item type with hot_race.
     */
    @SerializedName("recent")
    private List<HotGameModel> recent_game;
    @SerializedName("banner")
    private List<CarBannerModel> banner;

    public List<CarBannerModel> getBanner() {
        return banner;
    }

    public void setBanner(List<CarBannerModel> banner) {
        this.banner = banner;
    }

    public List<HotGameModel> getHot_race() {
        return hot_race;
    }

    public void setHot_race(List<HotGameModel> hot_race) {
        this.hot_race = hot_race;
    }

    public List<HotGameModel> getRecent_game() {
        return recent_game;
    }

    public void setRecent_game(List<HotGameModel> recent_game) {
        this.recent_game = recent_game;
    }
}
