/*
 * Holds a recycler row of hot products. Each bind clears a horizontal LinearLayout and inflates
 * one cell per product, loading its image and setting its name and price. The cells share the
 * row's width equally through a layout weight of 1.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.HotShoppingListModel;
import com.android.platform.xchuang.Model.HotShoppingModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

/**
 * 热门商品
 */
public class HotShoppingHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_hot_shopping;

    private LinearLayout ll_hot_shopping;

    public HotShoppingHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View itemView) {
        // The theme is applied here to the row's initial views only; cells inflated later in
        // onBind are not passed to ATE.apply.
        ll_hot_shopping = (LinearLayout) itemView.findViewById(R.id.ll_hot_shopping);
        ATE.apply(itemView, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        List<HotShoppingModel> list = ((HotShoppingListModel) model).getHotShoppingModelList();
        // 每次绑定都重新填充一行商品
        ll_hot_shopping.removeAllViews();
        // Clearing comes before this null check, so a model with no list leaves an empty row
        // rather than the previous model's cells.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            HotShoppingModel shoppingModel = list.get(i);
            // Inflated without a parent, so the cell's XML root layout params are dropped and the
            // weighted params given to addView apply instead.
            View item = View.inflate(context, R.layout.item_hot_shopping_detail, null);
            ImageLoadHelper.loadAsBitmapImage(shoppingModel.getImage_url(),
                    (ImageView) item.findViewById(R.id.iv_shopping), R.mipmap.game_default_icon);
            ((TextView) item.findViewById(R.id.tv_shopping_name)).setText(shoppingModel.getShopping_name());
            ((TextView) item.findViewById(R.id.tv_shopping_price)).setText(shoppingModel.getShopping_price());
            // A width of 0 with weight 1 splits the row evenly: three products get a third each,
            // however long their text is.
            ll_hot_shopping.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
