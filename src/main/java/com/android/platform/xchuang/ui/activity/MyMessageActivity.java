/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. A single page
 * counter and the datas list, which the adapter also displays, are shared by every path. initData
 * requests the first page, shows a loading dialog, and sends a request that marks messages as
 * read. getMsgList appends each returned page, marks the end of the list when a page comes back
 * empty, and steps the page back when a load fails. EventBus events close the screen or reload the
 * list from page 1.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.android.platform.xchuang.Model.MsgDetailsModel;
import com.android.platform.xchuang.Model.MyMessageModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.MsgDetailsHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.LogUtil;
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

public class MyMessageActivity extends SimpleBaseActivity {

    private XRecyclerView recycler;

    private CommonRecyclerAdapter adapter;
    /**
     * This list is handed to the adapter at construction and grows as pages arrive. Refresh and
     * login events clear it.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    /**
     * The number of the next page to request, starting at 1. It is moved by refresh, load-more,
     * load failures and login events.
     */
    private int page = 1;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_message);
        // BaseCustomActivity.onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {

        recycler = (XRecyclerView) findViewById(R.id.recycler);

        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        // Items whose layout id is item_message_details are shown by MsgDetailsHolder. getMsgList
        // tags every message with that id so this registration applies.
        commonRecyclerManager.addType(R.layout.item_message_details, MsgDetailsHolder.class.getName());
        adapter = new CommonRecyclerAdapter(this, commonRecyclerManager, datas);
        adapter.setShowNoData(true);
        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(this, 1), LinearLayoutManager.VERTICAL));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
            }
        });

        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay the list is reset to page 1 and reloaded. refreshComplete
                // is called right after the request is issued, not from its callbacks.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        getMsgList();
                        recycler.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances before the request; a failure steps it back, an
                        // empty page is not rolled back.
                        page++;
                        getMsgList();
                        // Like refresh, this ends the loading indicator right after issuing the
                        // request, after a 1000 ms delay.
                        recycler.loadMoreComplete();
                    }
                }, 1000);
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        getMsgList();
        // The dialog is closed by whichever getMsgList callback runs.
        DialogUtil.showLoadingMessage(context, getString(R.string.dialog_loading), true);
        // This call does not wait for the message list, and its result does not affect it.
        modifyToRead();
    }

    private void getMsgList() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        XchuangHttpClient.post("/mine/message", jsonObject, new TypeModelHttpHandler<MyMessageModel>() {
            @Override
            public void onSuccess(MyMessageModel data) {
                // New items are appended after those already loaded, so on page 3 the list holds
                // pages 1 to 3. A null or empty page calls setNoMore, which stops further
                // load-more.
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    for (MsgDetailsModel msg : data.getList()) {
                        msg.setResLayoutId(R.layout.item_message_details);
                        datas.add(msg);
                    }
                    if (adapter != null) {
                        adapter.setListData(datas);
                    }
                    DialogUtil.dismiss();
                } else {
                    recycler.setNoMore(true);
                    DialogUtil.dismiss();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed load-more goes back one page, so a failure at page 4 returns to 3 and
                // the next scroll retries page 4. Page 1 is never reduced below 1.
                if (page > 1) {
                    page--;
                }
                DialogUtil.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // finish does not return from the method, so the checks below still run. Each event has
        // only one type, so at most one branch applies.
        if (event.getType().equals(MsgEvent.VISITOR_LOGIN_EVENT)) {
            finish();
        }
        // After login or registration the list is cleared and reloaded from page 1.
        if (event.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)) {
            page = 1;
            datas.clear();
            adapter.notifyDataSetChanged();
            getMsgList();
        }

        if (event.getType().equals(MsgEvent.REG_SUCCESS_EVENT)) {
            page = 1;
            datas.clear();
            adapter.notifyDataSetChanged();
            getMsgList();
        }
    }

    private void modifyToRead() {
        // The request has no body. Success is only logged, and failure is ignored.
        XchuangHttpClient.post("/mine/modify_to_read", null, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                LogUtil.i(TAG, msg);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }
}
