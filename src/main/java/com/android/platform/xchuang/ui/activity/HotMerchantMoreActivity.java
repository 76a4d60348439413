/*
 * Shows a paged list of hot merchants from the "/partner" endpoint, with pull-to-refresh and
 * load-more. initData sends the first request. The refresh and load-more listeners change page and
 * send the same request after a one-second delay. page is shared state: the success handler reads
 * it to choose between replacing and appending, and the failure handler steps it back. The whole
 * result is held as one HotMerchantListModel at index 0 of datas, drawn by HotMerchantHolder, so
 * later pages grow that model's inner list instead of adding entries to datas.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.android.platform.xchuang.Model.HotMerchantListModel;
import com.android.platform.xchuang.Model.HotMerchantModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.HotMerchantHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.DividerItemDecoration;
import com.android.platform.xchuang.view.TitleBar;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;

public class HotMerchantMoreActivity extends SimpleBaseActivity {

    private XRecyclerView               recycler;
    private CommonRecyclerAdapter       adapter;
    /**
     * After a response this holds one entry, the page-1 HotMerchantListModel, whose inner list
     * receives every later page.
     */
    private List<RecyclerBaseModel>     datas      = new ArrayList();
    /**
     * Page number sent as the "page" parameter, starting at 1; refresh resets it to 1 and load
     * more raises it.
     */
    private int                         page       = 1;
    private TitleBar                    titleBar;


    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_merchant_more);
    }

    @Override
    protected void initView() {
        recycler = (XRecyclerView) findViewById(R.id.recycler);
        titleBar = (TitleBar) findViewById(R.id.titleBar);

        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        // Registers the only view type; onSuccess sets the same layout id on the model it stores.
        commonRecyclerManager.addType(R.layout.item_hot_merchant, HotMerchantHolder.class.getName());
        adapter = new CommonRecyclerAdapter(this, commonRecyclerManager, datas);
        adapter.setShowNoData(false);
        adapter.setNeedAnimation(true);

        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(this, 0), 1));
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {

            }
        });
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The one-second delay keeps the pull indicator visible; refreshComplete runs
                // right after the request is sent, not when its response arrives.
                recycler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Resetting to 1 makes onSuccess clear datas and replace the whole list
                        // instead of appending.
                        page = 1;
                        getHotMerchantMoreData();
                        recycler.refreshComplete();

                    }
                }, 1000);


            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Advanced before the request, so the success handler sees page > 1 and
                        // appends to the list; a failure steps it back.
                        page++;
                        getHotMerchantMoreData();
                        recycler.loadMoreComplete();
                    }
                }, 1000);

            }
        });

    }

    @Override
    protected void initData() {
        getHotMerchantMoreData();
    }

    /**
     * 分页获取热门商户数据
     */
    private void getHotMerchantMoreData() {
        // Only the page number is sent; the response reports the page size as per_page.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        XchuangHttpClient.get("/partner", jsonObject, new TypeModelHttpHandler<HotMerchantListModel>() {
            @Override
            public void onSuccess(HotMerchantListModel data) {
                // A null body or a null list is ignored: the list stays as it was and no message
                // is shown.
                if (data != null && data.getData() != null) {
                    if (page == 1) {
                        datas.clear();
                        data.setResLayoutId(R.layout.item_hot_merchant);
                        data.setComeFrom(2);
                        datas.add(data);
                    } else {
                        // Appends into the list of the model that the page-1 response stored at
                        // index 0, so this branch needs that response to have arrived first.
                        HotMerchantListModel merchantListModel = (HotMerchantListModel) datas.get(0);
                        List<HotMerchantModel> merchantModels = merchantListModel.getData();
                        if (merchantModels != null)
                            merchantModels.addAll(data.getData());
                    }
                    // A short page ends paging: with per_page 10, a response of 7 merchants turns
                    // load-more off, while exactly 10 leaves it on.
                    if (data.getData().size() < data.getPer_page()) {
                        recycler.setNoMore(true);
                    }

                    // Hands the same datas list back so the adapter redraws with the new or
                    // appended items.
                    if (adapter != null)
                        adapter.setListData(datas);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // 加载失败时退回页码，下次加载更多重新请求这一页
                if (page > 1) {
                    page--;
                }
                ToastUtil.show(errorMsg);
            }
        });

    }

}
