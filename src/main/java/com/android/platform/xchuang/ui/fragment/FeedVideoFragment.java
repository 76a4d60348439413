/*
 * Shows a paged feed of videos for one type id, fetched from "/user_video/lists" into an
 * XRecyclerView. getInstance stores the type id in the arguments, onFragmentCreated reads it back,
 * initView registers on EventBus and wires the list and its refresh and load-more handlers, and
 * initData asks for page 1. The list datas is shared with the adapter, and the page field holds
 * the last page asked for, raised by load-more, reset by refresh and lowered again when a request
 * fails. A play click on a row reports a click and raises that row's count, pausing the fragment
 * pauses playback, and share events from the bus open the share list.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.platform.xchuang.Model.ArticleModel;
import com.android.platform.xchuang.Model.VideoListModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.VideoHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.util.UmengUtils;
import com.android.platform.xchuang.view.DividerItemDecoration;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.ClickPlayBtnListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *   刷视频
 *
 *
 */
public class FeedVideoFragment extends SimpleBaseFragment {

    private View view;
    private XRecyclerView recycler;
    private CommonRecyclerAdapter adapter;
    private List<RecyclerBaseModel> datas=new ArrayList<>();
    private String typeId;

    private int page=1;

    /**
     * The type id travels in the arguments bundle under "typeId", where onFragmentCreated looks
     * for it; a fragment built without this method has no arguments there and fails on the read.
     */
    public static FeedVideoFragment getInstance(String typeId){
        FeedVideoFragment listFragment=new FeedVideoFragment();
        Bundle bundle=new Bundle();
        bundle.putString("typeId",typeId);
        listFragment.setArguments(bundle);
        return  listFragment;
    }

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The type id is set here, before initView and initData send any request with it.
        typeId=getArguments().getString("typeId");
        view = inflater.inflate(R.layout.item_fragment, container, false);
        return view;
    }

    @Override
    protected void initView() {
        // The check lets initView run again without a second registration, which EventBus refuses
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recycler= (XRecyclerView) findViewById(R.id.recycler);
        CommonRecyclerManager commonRecyclerManager=new CommonRecyclerManager();
        // Only one row type is registered, so each model put in datas carries
        // R.layout.video_layout as its layout id, which the success handler sets.
        commonRecyclerManager.addType(R.layout.video_layout, VideoHolder.class.getName());
        // The adapter is built on the same datas list, so clearing or appending to datas changes
        // what it shows once it is notified or handed the list again.
        adapter=new CommonRecyclerAdapter(getActivity(),commonRecyclerManager,datas);
        adapter.setShowNoData(true);
        adapter.setNeedAnimation(true);
        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(getActivity(),0),LinearLayoutManager.VERTICAL));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
            }
        });
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a two-second delay the page goes back to 1 and the old rows are dropped
                // and the adapter notified before the new request, so stale rows never mix with
                // page 1.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        getFeedVideoData(typeId,page);
                        // The refresh header stops as soon as the request is sent; the reply fills
                        // the list later.
                        recycler.refreshComplete();
                    }
                }, 2000);//设置刷新时间
            }
            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number goes up before the request; a failed request lowers it
                        // again, so the next load asks for the same page.
                        page=page+1;
                        getFeedVideoData(typeId,page);
                        // As with refresh, load-more ends when the request starts, not when its
                        // reply comes.
                        recycler.loadMoreComplete();
                    }
                }, 1000);//设置刷新时间
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // The loading dialog shown next is closed by each branch of the success and failure
        // handlers.
        getFeedVideoData(typeId,page);
        DialogUtil.showLoadingMessage(context,"正在加载中,请稍后!", true);
    }


    /**
     * The parameter page shadows the field; the request sends it with the type id as the query
     * values "type" and "page".
     */
    private  void getFeedVideoData(String typeId,int page){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("type",typeId);
        jsonObject.addProperty("page",page);
        XchuangHttpClient.get("/user_video/lists",jsonObject,new TypeModelHttpHandler<VideoListModel>() {
            @Override
            public void onSuccess(VideoListModel data) {
                // Each non-null article is tagged with this class name, the video layout and the
                // shared play listener, then appended after the rows already held.
                if (data!=null&&data.getList()!=null){
                    List<ArticleModel> articles=data.getList().getData();
                    if (articles!=null){
                        for (int i = 0; i <articles.size() ; i++) {
                            ArticleModel articleModel=articles.get(i);
                            if (articleModel!=null){
                                articleModel.setIs_from(FeedVideoFragment.class.getName());
                                articleModel.setResLayoutId(R.layout.video_layout);
                                articleModel.setListener(listener);
                                datas.add(articleModel);
                            }
                        }
                        // A short page marks the end: with per_page 10 and 7 articles returned,
                        // setNoMore(true) stops further load-more.
                        if (articles.size()<data.getList().getPer_page()){
                            recycler.setNoMore(true);
                        }
                    }

                    if(adapter!=null){
                        adapter.setListData(datas);
                    }
                    DialogUtil.dismiss();
                }else {
                    DialogUtil.dismiss();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Here page is the parameter, the page that failed, so the field becomes one less:
                // a failed load of page 3 leaves it at 2, and the next load-more asks for 3 again.
                // Page 1 is never lowered.
                if (page > 1) {
                    FeedVideoFragment.this.page = page - 1;
                }
                ToastUtil.show(errorMsg);
                DialogUtil.dismiss();
            }
        });
    }

    /**
     * Reports a play click to "/article/click" with the given type and channel id, and on success
     * raises the click count of the row at position; failures are ignored.
     */
    private void AddClickNum(final int position, int type, int channel_id){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("type",type);
        jsonObject.addProperty("channel_id",channel_id);
        // The row is taken when the play is clicked, so a refresh before the reply cannot move it.
        // The position is reduced by one because XRecyclerView counts its refresh header as
        // position 0, so the first data row arrives as position 1.
        final RecyclerBaseModel model= datas.get(position-1);
        XchuangHttpClient.get("/article/click",jsonObject,new TypeResultHttpHandler() {

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
            @Override
            public void onSuccess(int statusCode, String msg) {
                // The cast holds because this fragment only puts ArticleModel rows in datas; the
                // count is raised in memory and no notify is called here.
                ArticleModel videoModel= (ArticleModel) model;
                videoModel.setClick(videoModel.getClick()+1);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming hands datas to the adapter again; adapter is null only if initView has not run.
        if(adapter!=null){
            adapter.setListData(datas);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
            // Playback is paused through the static GSYVideoManager call, and an intent with
            // action "stop_play_video_broadcast_receiver" is broadcast for any receiver registered
            // for it.
            GSYVideoManager.instance();
            GSYVideoManager.onPause();
        Intent mIntent = new Intent("stop_play_video_broadcast_receiver");
        context.sendBroadcast(mIntent);
    }

    /**
     * One listener is shared by every row; it reports the play click with type 2 and the row's id
     * as channel id.
     */
    ClickPlayBtnListener listener=new ClickPlayBtnListener() {
        @Override
        public void onClickPlayBtnListener(int position,int id) {
            AddClickNum(position,2,id);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {

        // Only share-list events are handled, and their object must be a ShareInfoEntity or the
        // cast throws; MAIN mode runs the share call on the main thread.
        if (event.getType().equals(MsgEvent.SHARE_VIDEO_LIST)) {
            ShareInfoEntity shareInfoEntity=(ShareInfoEntity)event.getObject();
            UmengUtils.getInstance(getActivity()).shareDisplayList(shareInfoEntity);
        }
    }

}
