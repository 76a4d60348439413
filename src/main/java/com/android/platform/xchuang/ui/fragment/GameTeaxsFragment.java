/*
 * Shows a pull-to-refresh, load-more list of matches for one game type, given as the "typeId"
 * argument. getMatchHome fetches "/match" and appends rows to datas: at most one banner row, at
 * most one hot-games row, then one row per recent game. getMatchList fetches "/match/lists" for
 * the current page and appends more game rows. Both share datas and page with the loading
 * listener. Refresh resets page to 1 and clears datas before reloading the home data, while
 * load-more advances page first. Tapping a game row opens a web detail page chosen by the game's
 * getGame value.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.platform.xchuang.Model.CarBannerListModel;
import com.android.platform.xchuang.Model.CarBannerModel;
import com.android.platform.xchuang.Model.GameContentListModel;
import com.android.platform.xchuang.Model.GameListModel;
import com.android.platform.xchuang.Model.GameModelAllTypeModel;
import com.android.platform.xchuang.Model.HotGameListModel;
import com.android.platform.xchuang.Model.HotGameModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.BannerHolder;
import com.android.platform.xchuang.ui.Holder.HotGamesHolder;
import com.android.platform.xchuang.ui.Holder.OneReGamesHolder;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.DividerItemDecoration;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事
 */

public class GameTeaxsFragment extends SimpleBaseFragment {
    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the fragment has no arguments, typeId keeps its default of 0, and that value is then
        // sent as game_type.
        if (getArguments() != null) {
            typeId = getArguments().getInt("typeId");
        }
        view = inflater.inflate(R.layout.item_fragment, container, false);
        return view;
    }
    XRecyclerView recycler;
    private View view;
    /**
     * This is the one list the adapter renders. Both fetch methods append to it and refresh clears
     * it, so rows appear in the order they were appended.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    private CommonRecyclerAdapter adapter;
    /**
     * getMatchList only runs right after page++, so it always sends page 2 or higher. The page-1
     * screen comes from getMatchHome, which sends no page.
     */
    private int page=1;
    private int typeId;
    /**
     * typeId is stored in the arguments bundle, so onFragmentCreated can read it back when Android
     * recreates the fragment.
     */
    public static GameTeaxsFragment getInstance(int typeId){
        GameTeaxsFragment fragment=new GameTeaxsFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("typeId",typeId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        recycler= (XRecyclerView) findViewById(R.id.recycler);
        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        // Each layout id here selects a holder class. The fetch methods tag every model with one
        // of these three ids through setResLayoutId, so the adapter can pick the matching holder.
        commonRecyclerManager.addType(R.layout.banner_layout, BannerHolder.class.getName());
        commonRecyclerManager.addType(R.layout.item_hot_games, HotGamesHolder.class.getName());
        commonRecyclerManager.addType(R.layout.item_one_recent_games, OneReGamesHolder.class.getName());
        adapter=new CommonRecyclerAdapter(getActivity(),commonRecyclerManager,datas,"");
        adapter.setShowNoData(true);
        recycler.setPullRefreshEnabled(true);//设置下拉刷新
        recycler.setLoadingMoreEnabled(true);//设置上拉加载
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        // A height of dip2px(…, 0) is 0 px, so the rows are drawn with no visible gap.
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(getActivity(), 0), LinearLayoutManager.VERTICAL));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(Context context, int position) {
                // Subtracts one because XRecyclerView puts its refresh header at position 0;
                // tapping the first data row gives position 1, which maps to datas.get(0).
                RecyclerBaseModel  recyclerBaseModel=datas.get(position-1);
                // Only rows tagged item_one_recent_games react to a tap. Banner and hot-games rows
                // fall through the switch and do nothing.
                switch (recyclerBaseModel.getResLayoutId()){
                    case R.layout.item_one_recent_games:
                        HotGameModel hotGameModel= (HotGameModel) recyclerBaseModel;
                        // A getGame value of 1 opens the competition detail page. Any other value
                        // opens the werwolf detail page. Both pages receive the row's id.
                        if (hotGameModel.getGame()==1){
                            WebJSViewActivity.launchActivity(getActivity(), "/static/competitionDetails.html","赛事详情",hotGameModel.getId(),0);
                        }else {
                            WebJSViewActivity.launchActivity(getActivity(), "/static/werwolfDetails.html","赛事详情",hotGameModel.getId(),0);
                        }
                        break;
                }

            }
        });
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reload waits 2 s. page and datas are reset inside the delayed runnable, and
                // refreshComplete runs as soon as the request starts, not when its reply arrives.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        datas.clear();
                       getMatchHome();
                       recycler.refreshComplete();
                    }
                },2000);


            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is advanced before the request is sent, so successive load-more
                        // calls ask for 2, 3, 4 and so on.
                        page++;
                       getMatchList();
                        recycler.loadMoreComplete();
                    }
                },1000);
            }
        });


    }

    @Override
    protected void initData() {
        super.initData();
        getMatchHome();
    }
    public void getMatchHome(){
        // A loading dialog is shown here. Every branch of onSuccess and onFailure dismisses it.
        DialogUtil.showLoadingMessage(context,getString(R.string.dialog_loading),true);
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("game_type",typeId);
        XchuangHttpClient.get("/match",jsonObject,new TypeModelHttpHandler<GameModelAllTypeModel>() {
            @Override
            public void onSuccess(GameModelAllTypeModel data) {
                if(data!=null) {
                    List<CarBannerModel> bannerlist=data.getBanner();
                    // The banner and hot-games rows are only added when their lists are non-empty.
                    // The list may therefore start with a banner, with a hot-games block, or
                    // directly with recent games.
                    if (bannerlist!=null&&bannerlist.size()>0){
                        CarBannerListModel banner=new CarBannerListModel();
                        banner.setBannerList(bannerlist);
                        banner.setResLayoutId(R.layout.banner_layout);
                        datas.add(banner);
                    }
                   List<HotGameModel> gameList= data.getHot_race();
                    if (gameList!=null&&gameList.size()>0){
                        HotGameListModel games=new HotGameListModel();
                        games.setHotGameModelList(gameList);
                        games.setResLayoutId(R.layout.item_hot_games);
                        datas.add(games);
                    }
                   List<HotGameModel> recent_list=data.getRecent_game();
                    if (recent_list!=null&&recent_list.size()>0){
                        // Each recent game becomes its own row, and setPostion gets its 0-based
                        // index; for example, the third recent game gets 2.
                        for(int i=0;i<recent_list.size();i++){
                            HotGameModel hotGameModel=recent_list.get(i);
                            hotGameModel.setResLayoutId(R.layout.item_one_recent_games);
                            hotGameModel.setPostion(i);
                            datas.add(hotGameModel);
                        }
                    }
                    if (adapter!=null){
                        adapter.setListData(datas);
                    }
                    DialogUtil.dismiss();
                }else {
                    DialogUtil.dismiss();
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
                DialogUtil.dismiss();
                // A failed home load also stops the pull-to-refresh indicator.
                recycler.refreshComplete();
            }
        });

    }
    public void getMatchList(){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("game_type",typeId);
        jsonObject.addProperty("page",page);
        XchuangHttpClient.get("/match/lists",jsonObject,new TypeModelHttpHandler<GameContentListModel>() {
            @Override
            public void onSuccess(GameContentListModel data) {
               GameListModel gameListModel= data.getGameListModel();
                // A missing or empty page calls setNoMore(true), telling XRecyclerView there is
                // nothing more to load.
                if (gameListModel!=null&&gameListModel.getGameModelList().size()>0){
                    for (int i=0;i<gameListModel.getGameModelList().size();i++){
                        HotGameModel hotGameModel=gameListModel.getGameModelList().get(i);
                        hotGameModel.setResLayoutId(R.layout.item_one_recent_games);
                        // Positions here are 1-based within each page. The first item of every
                        // page gets 1, so the numbers start over on each page.
                        hotGameModel.setPostion(i+1);
                        datas.add(hotGameModel);
                    }
                }else {
                    recycler.setNoMore(true);
                }
                if (adapter!=null){
                    adapter.setListData(datas);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The server message is shown as a toast, and datas and page are left as they
                // were.
                ToastUtil.show(errorMsg);
                DialogUtil.dismiss();
            }
        });

    }
}
