/*
 * Wraps the hot-goods list of HotShoppingModel entries as one RecyclerBaseModel item. The list
 * stays null until the setter runs or a deserializer fills the field.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class HotShoppingListModel extends RecyclerBaseModel {
    /**
     * 热门商品列表model
     */
    private List<HotShoppingModel> hotShoppingModelList;

    public List<HotShoppingModel> getHotShoppingModelList() {
        return hotShoppingModelList;
    }

    public void setHotShoppingModelList(List<HotShoppingModel> hotShoppingModelList) {
        this.hotShoppingModelList = hotShoppingModelList;
    }
}
