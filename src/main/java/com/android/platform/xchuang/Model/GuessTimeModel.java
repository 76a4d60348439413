/*
 * Pairs a guess_time String with a GuessModel list. These types match the key and value of one
 * entry in GuessMapModel.lists, and the public fields can be used with or without the accessors.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class GuessTimeModel extends RecyclerBaseModel {
    public String guess_time;
    public List<GuessModel> list;

    public String getGuess_time() {
        return guess_time;
    }

    public void setGuess_time(String guess_time) {
        this.guess_time = guess_time;
    }

    public List<GuessModel> getList() {
        return list;
    }

    public void setList(List<GuessModel> list) {
        this.list = list;
    }
}
