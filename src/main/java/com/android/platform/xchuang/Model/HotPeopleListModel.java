/*
 * Carries a list of HotPeopleModel entries as a single RecyclerBaseModel item. The getter returns
 * the stored list itself, so changes made through it show up in this model.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class HotPeopleListModel extends RecyclerBaseModel {
    /**
     * 热门人物列表model
     */
    private List<HotPeopleModel> hotPeopleModelList;

    public List<HotPeopleModel> getHotPeopleModelList() {
        return hotPeopleModelList;
    }

    public void setHotPeopleModelList(List<HotPeopleModel> hotPeopleModelList) {
        this.hotPeopleModelList = hotPeopleModelList;
    }
}
