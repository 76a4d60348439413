/*
 * Binds a banner row by casting its model to CarBannerListModel, handing that model's banner list
 * to the carousel view, and then starting the carousel's automatic turning.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;

import com.android.platform.xchuang.Model.CarBannerListModel;
import com.android.platform.xchuang.Model.CarBannerModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.view.CarouselBanner;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class BannerHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.banner_layout;

    public CarouselBanner carousel_banner;


    public BannerHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        carousel_banner = (CarouselBanner) view.findViewById(R.id.carousel_banner);
    }

    @Override
    public void onBind(RecyclerBaseModel recyclerBaseModel, int position) {
        final CarBannerListModel block = (CarBannerListModel) recyclerBaseModel;
        final List<CarBannerModel> list = block.getBannerList();


        // The list is loaded before turning starts, and turning is started again on every bind,
        // after the current row's list is in place.
        carousel_banner.initData(list);


        if (carousel_banner != null) {
            carousel_banner.startTurning();
        }
    }
}
