/*
 * Binds the like row of a post detail by handing the holder's context and the DetailZanModel to
 * the custom like view, which does the rest.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;

import com.android.platform.xchuang.Model.DetailZanModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.view.DetailZanView;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

public class DetailZanHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_detail_zan;

    public DetailZanView detail_zan_view;


    public DetailZanHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        detail_zan_view = (DetailZanView) view.findViewById(R.id.detail_zan_view);
    }

    @Override
    public void onBind(RecyclerBaseModel recyclerBaseModel, int position) {
        final DetailZanModel model = (DetailZanModel) recyclerBaseModel;

        // A null model skips the call, leaving whatever the view showed from an earlier bind.
        if (model != null) {
            detail_zan_view.setData(context, model);
        }
    }
}
