/*
 * Binds one row of the joined-guesses list: a date header plus a nested vertical list of the
 * guesses made at that time. Each bind builds a fresh adapter over the holder's own list, refills
 * that list from the GuessTimeModel, and tags every guess with one of two row layouts so the
 * nested adapter picks the matching holder. Tapping a nested row opens a web result page chosen by
 * that guess's type.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.Model.GuessModel;
import com.android.platform.xchuang.Model.GuessTimeModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.view.DividerItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 已参与竞猜
 */
public class MyGuessHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_my_guess;
    public XRecyclerView xRecyclerView;
    private CommonRecyclerAdapter adapter;
    public TextView text_guess_time;


    public MyGuessHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Backing list for the nested adapter. It is cleared and refilled on each bind, and the click
     * listener reads it at tap time, so a tap resolves against whatever the latest bind put here.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<RecyclerBaseModel>();
    @Override
    public void createView(View view) {
        text_guess_time= (TextView) view.findViewById(R.id.text_guess_time);
        xRecyclerView= (XRecyclerView) view.findViewById(R.id.recycler_my_guess);
        // Added once per view here, not on every bind, so rebinding does not stack dividers.
        xRecyclerView.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(context,1.0F),1));

    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        // The layout-to-holder mapping must match the layout ids set on each guess below, or the
        // nested adapter would find no holder for a row.
        CommonRecyclerManager manager = new CommonRecyclerManager();
        manager.addType(R.layout.item_texas_guess, TexasGuHolder.class.getName());
        manager.addType(R.layout.item_wolfkill_guess, WolfKillHolder.class.getName());
        adapter = new CommonRecyclerAdapter(context, manager, datas);
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setAdapter(adapter);

        GuessTimeModel guessTime= (GuessTimeModel) model;
        datas.clear();
        // A null list leaves the nested list empty, but the header text is still set.
        if (guessTime.getList()!=null){
            for (int i = 0; i <guessTime.getList().size() ; i++) {
               GuessModel guessModel= guessTime.getList().get(i);
                // Game code 1 gets the Texas layout, and every other value falls to the wolf-kill
                // layout. For example, codes 1, 2, 1 give Texas, wolf-kill, Texas rows.
                if (1==guessModel.getGuessing_game()){
                    guessModel.setResLayoutId(R.layout.item_texas_guess);
                }else{
                    guessModel.setResLayoutId(R.layout.item_wolfkill_guess);
                }
                datas.add(guessModel);
            }
        }
        if (adapter != null){
            adapter.setListData(datas);
        }
        text_guess_time.setText(guessTime.getGuess_time());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int postion) {
                GuessModel guessModel= (GuessModel) datas.get(postion);
                // Types 1 and 2 each open their own result page, and any other type opens the wolf
                // result page. Every page gets the match id and the guess id.
                if (guessModel.getType()==1){//晋级

                    WebJSViewActivity.launchActivity(context,"/static/guessPromotedResult.html","赛事竞猜",guessModel.getMatch_id(),guessModel.getId());
                }else if (guessModel.getType()==2){//胜负

                    WebJSViewActivity.launchActivity(context,"/static/guessWinResult.html","赛事竞猜",guessModel.getMatch_id(),guessModel.getId());
                }else{ //身份

                    WebJSViewActivity.launchActivity(context,"/static/guessWolfResult.html","赛事竞猜",guessModel.getMatch_id(),guessModel.getId());
                }
            }
        });
    }
}
