/*
 * Builds the discovery screen from one "/discovery" request, turning the reply into a fixed set of
 * rows whose layout ids pick their holders: an optional top picture, a title row, a welfare row
 * and a hot merchant row. initView wires the list with pull-to-refresh on and load-more off, and
 * initData makes the first request and shows the loading dialog. A refresh clears the shared datas
 * list and makes the same request again, so the rows are rebuilt from scratch each time.
 */
package com.android.platform.xchuang.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.platform.xchuang.Model.FindHomeModel;
import com.android.platform.xchuang.Model.FindTopModel;
import com.android.platform.xchuang.Model.HotMerchantListModel;
import com.android.platform.xchuang.Model.WelFareModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.FindOnePicHolder;
import com.android.platform.xchuang.ui.Holder.FindTopHolder;
import com.android.platform.xchuang.ui.Holder.HotMerchantHolder;
import com.android.platform.xchuang.ui.Holder.HotShoppingHolder;
import com.android.platform.xchuang.ui.Holder.WelfareHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.view.DividerItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 *   发现fragment
 *
 *
 */
public class FindFragment extends SimpleBaseFragment{

    private View view;
    private XRecyclerView recycler;
    private CommonRecyclerAdapter adapter;
    private List<RecyclerBaseModel> datas=new ArrayList<>();

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.find_fragment, container, false);
        return view;
    }

    @Override
    protected void initView() {
        recycler= (XRecyclerView) findViewById(R.id.recycler);
        CommonRecyclerManager commonRecyclerManager=new CommonRecyclerManager();
            commonRecyclerManager.addType(R.layout.item_find_one_pic, FindOnePicHolder.class.getName());
            commonRecyclerManager.addType(R.layout.item_find_top, FindTopHolder.class.getName());
            commonRecyclerManager.addType(R.layout.item_zw_welfare, WelfareHolder.class.getName());
            commonRecyclerManager.addType(R.layout.item_hot_merchant, HotMerchantHolder.class.getName());
            commonRecyclerManager.addType(R.layout.item_hot_shopping, HotShoppingHolder.class.getName());

        // The adapter is built on datas itself, so later changes to the list are what it shows
        // once notified.
        adapter = new CommonRecyclerAdapter(getActivity(), commonRecyclerManager, datas);

        recycler.setPullRefreshEnabled(true);
        // Paging is off; the onLoadMore handler below posts an empty task.
        recycler.setLoadingMoreEnabled(false);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(getActivity(),0),LinearLayoutManager.VERTICAL));
        recycler.setAdapter(adapter);

        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the rows are dropped and the adapter notified before
                // refetching, so the rebuilt rows are not appended to old ones; the header stops
                // without waiting for the reply.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        getFindList();
                        recycler.refreshComplete();
                    }
                }, 1000);//设置刷新时间

            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);//设置刷新时间
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        getFindList();
        // The dialog is closed by both the success and failure handlers.
        DialogUtil.showLoadingMessage(context, getString(R.string.dialog_loading), true);
    }

    private  void getFindList(){
        // The request sends no parameters; on success rows are added in the order top picture,
        // title, welfare, hot merchants.
        XchuangHttpClient.get("/discovery",null,new TypeModelHttpHandler<FindHomeModel>() {
            @Override
            public void onSuccess(FindHomeModel data) {
                if (data!=null){
                    // A reply without a top section has no top picture row.
                    FindTopModel top=data.getTopModel();
                    if (top!=null){
                        top.setResLayoutId(R.layout.item_find_one_pic);
                        datas.add(top);
                    }

                    // This title row is a new FindTopModel holding only the title layout id, with
                    // nothing taken from the reply.
                    FindTopModel findTitleModel=new FindTopModel();
                    findTitleModel.setResLayoutId(R.layout.item_find_top);
                    datas.add(findTitleModel);

                    WelFareModel welFareModel=new WelFareModel();
                    // Left and right entries go into one row and are set even when the reply lacks
                    // them.
                    welFareModel.setLeft(data.getLeftModel());
                    welFareModel.setRight(data.getRightModel());
                    welFareModel.setResLayoutId(R.layout.item_zw_welfare);
                    datas.add(welFareModel);

                    HotMerchantListModel merchantListModel=new HotMerchantListModel();
                    // All hot merchants go into a single row rather than one row each; comeFrom is
                    // set to 1.
                    merchantListModel.setList(data.getHotMerchantModels());
                    merchantListModel.setResLayoutId(R.layout.item_hot_merchant);
                    merchantListModel.setComeFrom(1);
                    datas.add(merchantListModel);

                }
                // A null reply still hands the list to the adapter and closes the dialog, so after
                // a refresh it shows an empty list.
                if (adapter!=null){
                    adapter.setListData(datas);
                }
                DialogUtil.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the list keeps what it held, which is empty after a refresh.
                DialogUtil.dismiss();
                recycler.refreshComplete();
            }
        });
    }

}
