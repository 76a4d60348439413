/*
 * Wraps a list of HotGameModel items in one RecyclerBaseModel, so the whole list travels as a
 * single recycler entry and stays null until set.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

//    游戏，人物，商品，商家
public class HotGameListModel extends RecyclerBaseModel {

    private List<HotGameModel> hotGameModelList;

    public List<HotGameModel> getHotGameModelList() {
        return hotGameModelList;
    }

    public void setHotGameModelList(List<HotGameModel> hotGameModelList) {
        this.hotGameModelList = hotGameModelList;
    }
}
