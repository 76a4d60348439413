package com.android.platform.xchuang.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.platform.xchuang.Model.MyOrderItemModel;
import com.android.platform.xchuang.Model.MyOrderListModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.OrderListItemHolder;
import com.android.platform.xchuang.ui.activity.MyOrderDetailsActivity;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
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

public class MyOrderListFragment extends SimpleBaseFragment {
    private View view;
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    private XRecyclerView recycler;
    private CommonRecyclerAdapter adapter;
    private int page = 1;
    private int order_type = 0;

    public static MyOrderListFragment getInstance(int order_type) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("order_type", order_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            order_type = getArguments().getInt("order_type", 0);
        }
        view = inflater.inflate(R.layout.fragment_my_order_list, container, false);
        return view;
    }

    @Override
    protected void initView() {
        recycler = findViewById(R.id.recycler_my_order);
        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        commonRecyclerManager.addType(R.layout.item_order_list, OrderListItemHolder.class.getName());
        adapter = new CommonRecyclerAdapter(getActivity(), commonRecyclerManager, datas);
        adapter.setShowNoData(false);
        adapter.setNeedAnimation(true);
        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(getActivity(), 0), LinearLayoutManager.VERTICAL));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                MyOrderItemModel orderItemModel = (MyOrderItemModel) datas.get(position - 1);
                if (orderItemModel != null) {
                    Intent  intent = new Intent(context,MyOrderDetailsActivity.class);
                    intent.putExtra("orderId", orderItemModel.getId());
                    startActivity(intent);
                }
            }
        });
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getMyOrderData(order_type);
                        recycler.refreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getMyOrderData(order_type);
                        recycler.loadMoreComplete();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getMyOrderData(order_type);
    }

    /**
     * @param status 订单状态
     */
    private void getMyOrderData(int status) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("status", status);
        XchuangHttpClient.get("/order", jsonObject, new TypeModelHttpHandler<MyOrderListModel>() {
            @Override
            public void onSuccess(MyOrderListModel data) {
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    if (page == 1) {
                        datas.clear();
                    }
                    for (int i = 0; i < data.getData().size(); i++) {
                        MyOrderItemModel orderItemModel = data.getData().get(i);
                        orderItemModel.setResLayoutId(R.layout.item_order_list);
                        datas.add(orderItemModel);
                    }
                    if (data.getData().size() < data.getPer_page()) {
                        recycler.setNoMore(true);
                    }
                    if (adapter != null) {
                        adapter.setListData(datas);
                    }
                } else {
                    if (page == 1) {
                        datas.clear();
                        if (data == null || data.getData() == null || data.getData().size() < data.getPer_page()) {
                            recycler.setNoMore(true);
                        }
                        if (adapter != null) {
                            adapter.setListData(datas);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }
}
