/*
 * Renders an empty-state row: the holder finds one text view when created and, on each bind,
 * copies the model's message into it.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.Model.NodataModel;
import com.android.platform.xchuang.R;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

public class NoDataHolder extends RecyclerBaseHolder {

    public static final int ID= R.layout.no_data;
    private TextView no_data;
    public NoDataHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View view) {
        no_data= (TextView) view.findViewById(R.id.tv_no_data);
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        // A null model skips setText, so the view keeps whatever text it already shows.
        NodataModel nodataModel= (NodataModel) model;
        if(nodataModel!=null){
            no_data.setText(nodataModel.getNoData());
        }
    }
}
