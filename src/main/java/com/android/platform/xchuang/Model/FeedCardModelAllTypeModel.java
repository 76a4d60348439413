/*
 * Decodes the feed response into four lists: articles, players, banner, and recommends, which is
 * stored as hot_race. Each list is typed by its item model, and Gson leaves a list null when its
 * key is missing.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class FeedCardModelAllTypeModel extends RecyclerBaseModel {

    @SerializedName("articles")
    private List<ArticleModel> articles;
    /**
     * The recommends key fills hot_race, so read it through getHot_race.
     */
    @SerializedName("recommends")
    private List<HotGameModel> hot_race;
    @SerializedName("players")
    private List<HotPeopleModel> players;
    /**
     * Uses the same CarBannerModel type as CarBannerListModel and GameModelAllTypeModel.
     */
    @SerializedName("banner")
    private List<CarBannerModel> banner;

    public List<CarBannerModel> getBanner() {
        return banner;
    }

    public void setBanner(List<CarBannerModel> banner) {
        this.banner = banner;
    }

    public List<ArticleModel> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleModel> articles) {
        this.articles = articles;
    }

    public List<HotGameModel> getHot_race() {
        return hot_race;
    }

    public void setHot_race(List<HotGameModel> hot_race) {
        this.hot_race = hot_race;
    }

    public List<HotPeopleModel> getPlayers() {
        return players;
    }

    public void setPlayers(List<HotPeopleModel> players) {
        this.players = players;
    }
}
