/*
 * Decodes the home data of the find screen. It has three FindTopModel slots taken from the keys
 * left, right and top, and a hot_shops list of HotMerchantModel. Any slot whose key is absent
 * stays null.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class FindHomeModel extends RecyclerBaseModel {

    /**
     * The left, right and top keys land in leftModel, rightModel and topModel.
     */
    @SerializedName("left")
    private FindTopModel leftModel;
    @SerializedName("right")
    private FindTopModel rightModel;
    @SerializedName("top")
    private FindTopModel topModel;
    /**
     * This field has no access modifier, so classes in the same package can read or replace it
     * without the accessors.
     */
    @SerializedName("hot_shops")
    List<HotMerchantModel> hotMerchantModels;

    public FindTopModel getTopModel() {
        return topModel;
    }

    public void setTopModel(FindTopModel topModel) {
        this.topModel = topModel;
    }

    public FindTopModel getLeftModel() {
        return leftModel;
    }

    public void setLeftModel(FindTopModel leftModel) {
        this.leftModel = leftModel;
    }

    public FindTopModel getRightModel() {
        return rightModel;
    }

    public void setRightModel(FindTopModel rightModel) {
        this.rightModel = rightModel;
    }

    public List<HotMerchantModel> getHotMerchantModels() {
        return hotMerchantModels;
    }

    public void setHotMerchantModels(List<HotMerchantModel> hotMerchantModels) {
        this.hotMerchantModels = hotMerchantModels;
    }
}
