/*
 * Holds a recycler row of hot players. createView finds the grid once and applies the current
 * theme to the row. Each onBind then gives the grid a new HotPeopleAdapter built from the bound
 * model's list. ID is the layout resource for this row type.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.HotPeopleListModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.ui.adapter.HotPeopleAdapter;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 热门选手
 */
public class HotPeopleHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_hot_people;

    private GridView gridview;

    public HotPeopleHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View itemView) {
        gridview = (GridView) itemView.findViewById(R.id.gridview);
        ATE.apply(itemView, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        // The cast assumes this holder is bound only to HotPeopleListModel items; any other model
        // throws ClassCastException.
        HotPeopleListModel data = (HotPeopleListModel) model;
        // A new adapter on each bind, so a recycled row shows only the players of the model it is
        // now bound to.
        gridview.setAdapter(new HotPeopleAdapter(context, data.getHotPeopleModelList()));
    }
}
