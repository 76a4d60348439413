/*
 * Wraps a list of CarBannerModel entries in a RecyclerBaseModel, so the whole banner set forms a
 * single object of that base type.
 */
package com.android.platform.xchuang.Model;

import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class CarBannerListModel extends RecyclerBaseModel {
    private List<CarBannerModel> bannerList;

    public List<CarBannerModel> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<CarBannerModel> bannerList) {
        this.bannerList = bannerList;
    }
}
