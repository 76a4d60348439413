/*
 * Lists the user's guesses for the "status" argument, grouped under time keys, with
 * pull-to-refresh and load-more. getGuessList fetches "/mine/guessing" for the current status and
 * page, and appends one row per key of the returned map; each row holds that key's guesses.
 * Pull-to-refresh and EventBus login or registration events reset page to 1 and clear datas before
 * fetching again. Load-more advances page, and a failed request steps it back. The fragment
 * registers with EventBus when its view is created, so it can receive MsgEvent posts.
 */
package com.android.platform.xchuang.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.platform.xchuang.Model.GuessMapModel;
import com.android.platform.xchuang.Model.GuessModel;
import com.android.platform.xchuang.Model.GuessTimeModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.MyGuessHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.view.DividerItemDecoration;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuessItemFragment extends SimpleBaseFragment {
    private View view;

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_fragment, container, false);
        // Registering with the default EventBus lets onEventMainThread receive MsgEvent posts on
        // the main thread.
        EventBus.getDefault().register(this);
        return view;
    }

    private XRecyclerView recycler;
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    private CommonRecyclerAdapter adapter;
   /**
    * status is read from the arguments and sent as the "status" request parameter on every fetch.
    */
   private int status;
    private int page=1;

    public static GuessItemFragment getInstance( int status) {
        GuessItemFragment fragment = new GuessItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected void initView() {
       // getArguments() is not null-checked here, so the fragment must be created through
       // getInstance, which always sets "status".
       status= getArguments().getInt("status");
        recycler = (XRecyclerView) findViewById(R.id.recycler);
        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        // Only one view type is registered. Every row getGuessList builds is tagged item_my_guess,
        // so all rows use MyGuessHolder.
        commonRecyclerManager.addType(R.layout.item_my_guess, MyGuessHolder.class.getName());
        adapter = new CommonRecyclerAdapter(getActivity(), commonRecyclerManager, datas);
        adapter.setShowNoData(true);
        recycler.setPullRefreshEnabled(true);//设置下拉刷新
        recycler.setLoadingMoreEnabled(true);//设置上拉加载
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(getActivity(), 1), LinearLayoutManager.VERTICAL));
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The old rows are cleared and the adapter is notified before the request,
                        // so they disappear right away. The list is then refilled from page 1.
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        page=1;
                        getGuessList();
                        recycler.refreshComplete();
                    }
                }, 2000);


            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // page is advanced before fetching. If the request fails, onFailure steps
                        // it back.
                        page++;
                        getGuessList();
                        recycler.loadMoreComplete();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getGuessList();
        DialogUtil.showLoadingMessage(context,getString(R.string.dialog_loading),true);
    }

    private void getGuessList() {
        // Every call shows the loading dialog, and every branch of the handler dismisses it.
        DialogUtil.showLoadingMessage(context,getString(R.string.dialog_loading),true);
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("status",status);
        jsonObject.addProperty("page",page);
        XchuangHttpClient.get("/mine/guessing", jsonObject, new TypeModelHttpHandler<GuessMapModel>() {
                    @Override
                    public void onSuccess(GuessMapModel data) {
                        if(data!=null) {
                            Map<String, List<GuessModel>> map=data.getLists();
                            // Each map key becomes one GuessTimeModel row, holding the key as
                            // guess_time and that key's guesses as its list. A reply with two keys
                            // adds two rows, in the map's iteration order.
                            if (map!=null&&map.size()>0){
                                for (String key:map.keySet()){
                                    GuessTimeModel guessTimeModel=new GuessTimeModel();
                                    guessTimeModel.setGuess_time(key);
                                    guessTimeModel.setList(map.get(key));
                                    guessTimeModel.setResLayoutId(R.layout.item_my_guess);
                                    datas.add(guessTimeModel);
                                }
                            }else {
                                // An empty or missing map calls setNoMore(true), telling
                                // XRecyclerView there is nothing more to load.
                                recycler.setNoMore(true);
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
                        // Undoes the page++ from load-more. For example, a failed request for page
                        // 3 leaves page at 2, so the next load-more asks for 3 again. Page 1 is
                        // never lowered.
                        if (page > 1) {
                            page--;
                        }
                        DialogUtil.dismiss();
                    }
                }
        );
    }
    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Login and registration trigger the same reload, from page 1.
        if (event.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)){
            // This is the same reset as pull-to-refresh, but it runs at once, without the 2 s
            // delay.
            page=1;
            datas.clear();
            adapter.notifyDataSetChanged();
            getGuessList();
        }
        if (event.getType().equals(MsgEvent.REG_SUCCESS_EVENT)){
            page=1;
            datas.clear();
            adapter.notifyDataSetChanged();
            getGuessList();
        }
    }

}
