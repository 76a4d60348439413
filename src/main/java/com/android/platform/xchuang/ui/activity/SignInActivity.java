/*
 * Shows the user's task list and daily coin progress, fetched by a POST to the task endpoint.
 * Creation sets the layout and registers the instance on the default EventBus; initView wires the
 * recycler to the shared datas list, and initData starts the first fetch. A successful response
 * fills the header views, stores the coin balance through UserHelper and appends every task to
 * datas before handing the list to the adapter. Sign-in, login and registration events clear datas
 * and fetch again, while a visitor-login event closes the screen.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.platform.xchuang.Model.TaskAllTypeModel;
import com.android.platform.xchuang.Model.TaskModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.TaskHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.view.DividerItemDecoration;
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

public class SignInActivity extends SimpleBaseActivity {


    private XRecyclerView recycler;
    /**
     * Backing list shared with the adapter. setData only appends to it, so every refetch clears it
     * first or rows would repeat.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    private CommonRecyclerAdapter adapter;
    private TextView text_current_coins;
    private TextView text_max_coins_day;
    private TextView text_current_coins_day;
    private ProgressBar progress_bar_coins;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sign_in);
        // Registered so that onEventMainThread receives MsgEvent posts from the default bus.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initView() {

        recycler = (XRecyclerView)findViewById(R.id.recycler);
        text_current_coins = (TextView)findViewById(R.id.text_current_coins);
        text_max_coins_day = (TextView)findViewById(R.id.text_max_coins_day);
        text_current_coins_day = (TextView)findViewById(R.id.text_current_coins_day);
        progress_bar_coins = (ProgressBar)findViewById(R.id.progress_bar_coins);


        //创建一个item类型管理器,目前有多少种类型就添加多少种
        CommonRecyclerManager manager = new CommonRecyclerManager();
        //添加一种Item条目
        manager.addType(R.layout.item_task, TaskHolder.class.getName());
        recycler.setNestedScrollingEnabled(false);
        adapter = new CommonRecyclerAdapter(this, manager, datas);
        // Pull-to-refresh and load-more are both off, so the list only changes through
        // getTaskList.
        recycler.setPullRefreshEnabled(false);
        recycler.setLoadingMoreEnabled(false);
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        // Divider thickness is one dp, converted to pixels for this screen's density.
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(this, 1), 1));
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        getTaskList();
    }

    private void getTaskList() {
        // The loading dialog is closed in onFailure or at the end of setData, whichever path the
        // response takes.
        DialogUtil.showLoadingMessage(context, getString(R.string.dialog_loading), true);
        XchuangHttpClient.post("/mine/task", null, new TypeModelHttpHandler<TaskAllTypeModel>() {
            @Override
            public void onSuccess(final TaskAllTypeModel data) {
                // The response object is passed on as is, and setData handles a null result by
                // only dismissing the dialog.
                setData(data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                DialogUtil.dismiss();
            }
        });
    }

    private void setData(TaskAllTypeModel data) {
        if (data != null) {
            // The multiplication by 1.0 makes the division run in double rather than integer
            // arithmetic. For example, 30 of a 120-coin cap gives 30 * 1.0 / 120 * 100 = 25.0,
            // then truncated to 25.
            progress_bar_coins.setProgress((int)(data.getToday_current_coins() * 1.0 /data.getToday_max_coins() * 100));
            text_max_coins_day.setText(data.getToday_max_coins() + "");
            text_current_coins_day.setText(data.getToday_current_coins() + "");
            text_current_coins.setText("可用中豆：" + data.getCoins());
            // Saves the returned balance through UserHelper as well as showing it.
            UserHelper.setUserCoins(data.getCoins());
            for (int i =0;i<data.getTasList().size();i++) {
                TaskModel taskModel = data.getTasList().get(i);
                // Each task row gets the same consecutive sign-in day count from the top of the
                // response, so every item carries it.
                taskModel.setContinuity_signed_day(data.getContinuity_signed_day());
                // Matches the item_task layout registered with the manager in initView, which is
                // the only item type in this list.
                taskModel.setResLayoutId(R.layout.item_task);
                datas.add(taskModel);
            }
            if (adapter != null) {
                adapter.setListData(datas);
            }

            DialogUtil.dismiss();
        } else {
            DialogUtil.dismiss();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Sign-in, login and registration success all empty the list before refetching, because
        // setData appends.
        if (event.getType().equals(MsgEvent.SIGN_SUCCESS_EVENT)) {
            datas.clear();
            getTaskList();
        }
        if (event.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)) {
            datas.clear();
            getTaskList();
        }
        if (event.getType().equals(MsgEvent.REG_SUCCESS_EVENT)) {
            datas.clear();
            getTaskList();
        }
        if (event.getType().equals(MsgEvent.VISITOR_LOGIN_EVENT)) {
            // A visitor-login event closes this screen instead of reloading it.
            finish();
        }

    }
}
