/*
 * A vertical list of related articles inside a RelativeLayout, shown through an XRecyclerView with
 * pull-refresh and load-more turned off. initData tags each article with this class's name and the
 * one-picture news layout, then hands the shared datas list to the adapter. Tapping an item opens
 * the news or video detail screen, chosen by the article's type.
 */
package com.android.platform.xchuang.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.platform.xchuang.Model.ArticleModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.Holder.OnPicNewsHolder;
import com.android.platform.xchuang.ui.activity.NewsDetailsActivity;
import com.android.platform.xchuang.ui.activity.VideoDetailsActivity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.view.DividerItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;

public class RelaivteRecommdView extends RelativeLayout {

    private XRecyclerView recycler;
    private CommonRecyclerAdapter adapter;
    /**
     * Shared by the adapter and the click listener, so a click position indexes the same list the
     * adapter shows.
     */
    private List<RecyclerBaseModel> datas=new ArrayList<>();

    public RelaivteRecommdView(Context context) {
        super(context);
        init(context);
    }
    public RelaivteRecommdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public RelaivteRecommdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        inflate(getContext(), R.layout.view_relative_recommend, this);
        recycler=(XRecyclerView)findViewById(R.id.recycler);
        CommonRecyclerManager manager=new CommonRecyclerManager();
        // Only one item type is registered, so every entry must carry item_one_pic_news as its
        // layout id, which initData sets.
        manager.addType(R.layout.item_one_pic_news,OnPicNewsHolder.class.getName());
        adapter=new CommonRecyclerAdapter(context,manager,datas);
        recycler.setPullRefreshEnabled(false);
        recycler.setLoadingMoreEnabled(false);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(context,1), LinearLayoutManager.VERTICAL));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context mContext, int position) {
                // Every entry is an ArticleModel because initData adds nothing else. Type 1 opens
                // news with "newsId", type 2 opens video with "videoId", and other types do
                // nothing.
                ArticleModel articleModel= (ArticleModel) datas.get(position);
                if(articleModel.getType()==1){
                    Intent intent = new Intent(mContext, NewsDetailsActivity.class);
                    intent.putExtra("newsId", articleModel.getId());
                    mContext.startActivity(intent);
                }else if(articleModel.getType()==2){
                    Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                    intent.putExtra("videoId", articleModel.getId());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Appends to datas rather than replacing it: two calls with 3 and 2 articles leave 5 items.
     * Null entries are skipped.
     */
    public void initData(List<ArticleModel> allData){
        for(int i=0;i<allData.size();i++){
            ArticleModel articleModel=allData.get(i);
            if(articleModel!=null){
                articleModel.setIs_from(RelaivteRecommdView.class.getName());
                articleModel.setResLayoutId(R.layout.item_one_pic_news);
                datas.add(articleModel);
            }
        }
        if(adapter!=null){
            adapter.setListData(datas);
        }
    }
}
