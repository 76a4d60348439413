/*
 * Lists the user's follows of one type from "/mine/focus", one page at a time, in an
 * XRecyclerView. getInstance stores the type in the arguments, initView reads it, registers on
 * EventBus and wires the list with refresh and load-more, and initData asks for page 1. The page
 * field is shared by refresh, load-more, the failure rollback and the event handler, and
 * getFollowList reads it and type when it is called. Follow changes, logins and registrations on
 * the bus clear the list and reload from page 1.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.platform.xchuang.Model.FollowListModel;
import com.android.platform.xchuang.Model.FollowModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.FollowHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.view.DividerItemDecoration;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *   我的关注 中 查看全部，取消关注
 *
 *
 */
public class FollowItemFragment extends SimpleBaseFragment {

    private View view;
    private XRecyclerView recycler;
    private CommonRecyclerAdapter adapter;
    private List<RecyclerBaseModel> datas=new ArrayList<>();
    private int type;
    private int page=1;

    /**
     * The type travels in the arguments bundle under "type", where initView reads it.
     */
    public static   FollowItemFragment getInstance(int type){
        FollowItemFragment followItemFragment=new FollowItemFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        followItemFragment.setArguments(bundle);
        return followItemFragment;
    }

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_fragment, container, false);
        return view;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // The type is read here, before initData's first request sends it.
        type=getArguments().getInt("type");
        recycler= (XRecyclerView) findViewById(R.id.recycler);
        CommonRecyclerManager commonRecyclerManager=new CommonRecyclerManager();
        // Only the follow layout is registered, so each FollowModel gets R.layout.item_follow in
        // the success handler.
        commonRecyclerManager.addType(R.layout.item_follow, FollowHolder.class.getName());
        adapter=new CommonRecyclerAdapter(getActivity(),commonRecyclerManager,datas);
        adapter.setShowNoData(true);
        adapter.setNeedAnimation(true);
        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(getActivity(),1),LinearLayoutManager.VERTICAL));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
            }
        });
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a two-second delay paging restarts at 1 and the old rows are dropped
                // before the request; the header stops without waiting for the reply.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        getFollowList();
                        recycler.refreshComplete();
                    }
                }, 2000);//设置刷新时间
            }
            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page goes up before the request and is rolled back on failure.
                        page=page+1;
                        getFollowList();
                        recycler.loadMoreComplete();
                    }
                }, 1000);//设置刷新时间
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        getFollowList();
        DialogUtil.showLoadingMessage(context, getString(R.string.dialog_loading), true);
    }

    /**
     * Sends the current type and page fields, so callers set page first; replies are appended to
     * datas.
     */
    private void getFollowList(){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("type",type);
        jsonObject.addProperty("page",page);
        XchuangHttpClient.get("/mine/focus",jsonObject,new TypeModelHttpHandler<FollowListModel>() {
            @Override
            public void onSuccess(FollowListModel data) {
                // For type 1 every item is marked as followed with is_focus 1; other types keep
                // the value from the reply.
                if (data!=null){
                    List<FollowModel> list=data.getFollowModelList();
                    for (FollowModel followModel:list) {
                        followModel.setResLayoutId(R.layout.item_follow);
                        if (type==1){
                            followModel.setIs_focus(1);
                        }
                        datas.add(followModel);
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
                // The field is lowered here: a failed load of page 2 brings it back to 1, so the
                // next load-more asks for 2 again.
                if (page > 1) {
                    page--;
                }
                DialogUtil.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // A follow change, login or registration all clear the list and reload it from page 1.
        if (event.getType().equals(MsgEvent.FOLLOW_SUCCESS_EVENT)) { //成功
            // The rows go and the adapter is notified before paging restarts at 1, so the reloaded
            // list does not follow old rows.
            datas.clear();
            adapter.notifyDataSetChanged();
            page=1;
            getFollowList();
        }

        if (event.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)) { //成功
            datas.clear();
            adapter.notifyDataSetChanged();
            page=1;
            getFollowList();
        }
        if (event.getType().equals(MsgEvent.REG_SUCCESS_EVENT)) { //成功
            datas.clear();
            adapter.notifyDataSetChanged();
            page=1;
            getFollowList();
        }
    }

}
