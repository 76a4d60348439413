/*
 * Holds the task screen data: today's earned and maximum coins, the consecutive sign-in day count,
 * the coin balance and the task list. The int fields are public and also have accessors, so either
 * path reads the same value.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class TaskAllTypeModel extends RecyclerBaseModel {
    /**
     * 任务所有类型model
     */
    @SerializedName("today_get_coins")
    public int today_current_coins;

    /**
     * today_get_coins lands in today_current_coins, while today_max_coins keeps its name. Working
     * out progress, such as 30 of 50, is left to callers.
     */
    @SerializedName("today_max_coins")
    public int today_max_coins;

    @SerializedName("continuity_signed_day")
    public int continuity_signed_day;

    @SerializedName("coins")
    public int coins;

    /**
     * tasList has package-private access, unlike the public int fields. It is filled from the key
     * tasks and stays null when that key is absent.
     */
    @SerializedName("tasks")
    List<TaskModel> tasList;

    public int getToday_current_coins() {
        return today_current_coins;
    }

    public void setToday_current_coins(int today_current_coins) {
        this.today_current_coins = today_current_coins;
    }

    public int getToday_max_coins() {
        return today_max_coins;
    }

    public void setToday_max_coins(int today_max_coins) {
        this.today_max_coins = today_max_coins;
    }

    public List<TaskModel> getTasList() {
        return tasList;
    }

    public void setTasList(List<TaskModel> tasList) {
        this.tasList = tasList;
    }

    public int getContinuity_signed_day() {
        return continuity_signed_day;
    }

    public void setContinuity_signed_day(int continuity_signed_day) {
        this.continuity_signed_day = continuity_signed_day;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
