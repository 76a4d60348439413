/*
 * Stand-in for com.shuyu.common's row holder (the CommonRecycler library is not served by the
 * registries here): finds its views in createView and fills them in onBind.
 */
package com.shuyu.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.shuyu.common.model.RecyclerBaseModel;

public abstract class RecyclerBaseHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public RecyclerBaseHolder(Context context, View itemView) {
        super(itemView);
        // context is set first, so createView may already read it
        this.context = context;
        createView(itemView);
    }

    public abstract void createView(View v);

    /**
     * position is the model's index in the adapter's list.
     */
    public abstract void onBind(RecyclerBaseModel model, int position);
}
