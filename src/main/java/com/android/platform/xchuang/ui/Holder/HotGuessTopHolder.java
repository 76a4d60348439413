/*
 * Header row for the hot guess section; it only applies the app theme to its views and shows no
 * model data.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

public class HotGuessTopHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_hot_guess_top;

    /**
     * @param context  context
     * @param itemView root view
     */
    public HotGuessTopHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View itemView) {
        // Theme is applied once, when the view is created.
        ATE.apply(itemView, MyApp.getATEKey());
    }

    /**
     * Nothing is bound, because the header has no per-row data.
     */
    @Override
    public void onBind(RecyclerBaseModel model, int position) {

    }
}
