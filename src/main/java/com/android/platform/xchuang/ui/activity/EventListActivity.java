/*
 * Shows a paged list of the user's event entries in an XRecyclerView, with pull-to-refresh and
 * load-more. Tapping an entry opens a web page for it. getEventList requests the page held in page
 * and writes the result into datas, the list the adapter was built over. A page-1 result replaces
 * the list and later pages are appended. An empty first page becomes a single no-data row, built
 * from the no-data text. Refresh sets page back to 1, load-more increments it, and a failed
 * request steps it back.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.android.platform.xchuang.Model.EventDetailsModel;
import com.android.platform.xchuang.Model.EventListModel;
import com.android.platform.xchuang.Model.NodataModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.EventHolder;
import com.android.platform.xchuang.ui.Holder.NoDataHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.DialogUtil;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛列表页面
 */

public class EventListActivity extends SimpleBaseActivity {

    private XRecyclerView recycler;
    /**
     * Only onSuccess changes this list. Its rows are either EventDetailsModel entries or one
     * NodataModel, each tagged with the layout id that selects its holder.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    private CommonRecyclerAdapter adapter;
    /**
     * 1-based page number sent with the next request; the failure handler keeps it from dropping
     * below 1.
     */
    private int page = 1;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_event_list);
    }

    @Override
    protected void initView() {
        recycler = (XRecyclerView) findViewById(R.id.recycler);
        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        // Rows are matched to holders by layout id, so every model added to datas must have
        // setResLayoutId set to one of these two layouts.
        commonRecyclerManager.addType(R.layout.item_event_details, EventHolder.class.getName());
        commonRecyclerManager.addType(R.layout.no_data, NoDataHolder.class.getName());
        adapter = new CommonRecyclerAdapter(this, commonRecyclerManager, datas);
        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // position 0 is the refresh header of XRecyclerView
                RecyclerBaseModel baseModel = datas.get(position - 1);
                // The no-data layout has no case, so tapping that row does nothing.
                switch (baseModel.getResLayoutId()) {
                    case R.layout.item_event_details:
                        // The cast holds because onSuccess gives this layout id only to
                        // EventDetailsModel rows.
                        EventDetailsModel detailsModel = (EventDetailsModel) baseModel;
                        if (detailsModel != null) {
                            JsonObject jsonObject = new JsonObject();
                            // An entry with id 42 sends {"cId":42} to getH5Url as the page
                            // parameters.
                            jsonObject.addProperty("cId", detailsModel.getId());
                            WebViewActivity.launchActivity(
                                    context,
                                    XchuangHttpClient.getH5Url("/static/apply/permit.html", jsonObject),
                                    "参赛证");
                        }
                        break;
                }
            }
        });


        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The header is told the refresh is complete as soon as the request is sent, not
                // when the response arrives.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 1 makes onSuccess clear the old rows before it adds new
                        // ones.
                        page = 1;
                        getEventList();
                        recycler.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances before the request; a failure steps it back, so the
                        // next load-more asks for that page again.
                        page++;
                        getEventList();
                        recycler.loadMoreComplete();
                    }
                }, 1000);
            }
        });


    }

    @Override
    protected void initData() {
        super.initData();
        // Both callbacks of getEventList dismiss this dialog.
        DialogUtil.showLoadingMessage(context, getString(R.string.dialog_loading), true);
        getEventList();
    }

    private void getEventList() {
        // 应答按所请求的页处理，刷新后迟到的后续页不会当作第一页
        final int requestPage = page;
        JsonObject param = new JsonObject();
        // Here page equals requestPage, the value the callbacks check.
        param.addProperty("page", page);
        XchuangHttpClient.get("/unline_match_enroll", param, new TypeModelHttpHandler<EventListModel>() {

            @Override
            public void onSuccess(EventListModel data) {
                // A null response, a null list and an empty list all take the else branch.
                if (data != null && data.getEvents() != null && data.getEvents().size() > 0) {
                    if (requestPage == 1) {
                        datas.clear();
                    }
                    for (EventDetailsModel detailsModel : data.getEvents()) {
                        detailsModel.setResLayoutId(R.layout.item_event_details);
                        datas.add(detailsModel);
                    }
                    // With per_page 10, a page of 7 rows turns off load-more; a full page of 10
                    // leaves it on, and the next, empty page adds nothing.
                    if (data.getEvents().size() < data.getPer_page()) {
                        recycler.setNoMore(true);
                    }
                } else {
                    // An empty page after the first leaves the existing rows untouched.
                    if (requestPage == 1) {
                        datas.clear();
                        NodataModel nodataModel = new NodataModel();
                        nodataModel.setNoData("还没有报名赛事");
                        nodataModel.setResLayoutId(R.layout.no_data);
                        datas.add(nodataModel);
                    }

                }
                if (adapter != null) adapter.setListData(datas);

                DialogUtil.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // This uses the current page, not requestPage, and the guard keeps page at 1 or
                // above.
                if (page > 1) {
                    page--;
                }
                DialogUtil.dismiss();
            }
        });
    }


}
