/*
 * Shows a grid of hot merchants inside one list row, with an optional header that has a "more"
 * link. onBind picks one of the model's two lists according to where the model came from, and
 * toggles the header to match. The first bind creates the adapter; later binds hand the same
 * adapter the new list. Tapping a merchant opens the store web page with that merchant's name and
 * id.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.HotMerchantListModel;
import com.android.platform.xchuang.Model.HotMerchantModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.ui.activity.HotMerchantMoreActivity;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.ui.adapter.HotMerchantAdapter;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class HotMerchantHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_hot_merchant;

    private GridView gridview;
    private HotMerchantAdapter adapter;
    /**
     * Context stored by this holder and used for the adapter and for launching screens.
     */
    private Context context;
    private TextView text_merchant_more;
    /**
     * Header area holding the "more" link, hidden for models whose comeFrom is 2.
     */
    private LinearLayout ll_item_hot_merchant_top;

    /**
     * @param context  context
     * @param itemView root view
     */
    public HotMerchantHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
    }


    @Override
    public void createView(View itemView) {
        ll_item_hot_merchant_top = itemView.findViewById(R.id.ll_item_hot_merchant_top);
        gridview = (GridView) itemView.findViewById(R.id.gridview);
        text_merchant_more = (TextView) itemView.findViewById(R.id.text_merchant_more);
        // The "more" link does not depend on the bound model, so its listener is set once here.
        text_merchant_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HotMerchantMoreActivity.class);
                context.startActivity(intent);
            }
        });
        ATE.apply(itemView, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        final HotMerchantListModel data = (HotMerchantListModel) model;
        if (data != null) {
            final List<HotMerchantModel> list;
            // A comeFrom of 2 uses getData and hides the header; any other value uses getList and
            // shows the header.
            if(data.getComeFrom() == 2){
                list = data.getData();
                ll_item_hot_merchant_top.setVisibility(View.GONE);
            }else {
                list = data.getList();
                ll_item_hot_merchant_top.setVisibility(View.VISIBLE);
            }
            // Reusing the adapter keeps the grid's adapter in place across binds; only the first
            // bind creates one.
            if (adapter != null) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new HotMerchantAdapter(context, list);
                gridview.setAdapter(adapter);
            }
            // The item listener is rebuilt on each bind so it captures the list chosen for this
            // bind.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Null checks on the list and on the entry keep a tap from opening a page
                    // without a merchant.
                    if(list !=null&&list.get(position) != null){
                        WebJSViewActivity.launchActivity(context, "/static/discover/store.html", list.get(position).getName(), list.get(position).getId());
                    }
                }
            });

        }
    }
}
