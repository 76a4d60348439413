/*
 * Shows a grid of hot games inside one list row. Each bind creates a new HotGamesAdapter over the
 * model's game list. Tapping a grid cell opens one of two web detail pages for that game, chosen
 * by its game field.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.platform.xchuang.Model.HotGameListModel;
import com.android.platform.xchuang.Model.HotGameModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.ui.adapter.HotGamesAdapter;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.List;

public class HotGamesHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_hot_games;

    private GridView gridview;
    private  HotGamesAdapter adapter;
    /**
     * Context stored by this holder and used for the adapter and for launching pages.
     */
    private Context context;
    /**
     * @param context  context
     * @param itemView root view
     */
    public HotGamesHolder(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
    }

    @Override
    public void createView(View itemView) {
        gridview = (GridView) itemView.findViewById(R.id.gridview);

    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        HotGameListModel data = (HotGameListModel) model;
        if(data != null){
            final List<HotGameModel> list = data.getHotGameModelList();
           // A fresh adapter is built on every bind, so the grid always shows the list of the row
           // just bound.
           adapter = new HotGamesAdapter(context,list);
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped game is read back from the grid's adapter at the tapped position.
                    HotGameModel data = (HotGameModel) parent.getAdapter().getItem(position);
                    // A game value of 1 opens the competition detail page; any other value opens
                    // the other detail page. Both receive the game's id and 0.
                    if(data.getGame() == 1){
                        WebJSViewActivity.launchActivity(context,"/static/competitionDetails.html","赛事详情",data.getId(),0);

                    }else{
                        WebJSViewActivity.launchActivity(context,"/static/werwolfDetails.html","赛事详情",data.getId(),0);

                    }
                }
            });
        }
    }
}
