/*
 * Shows one tab of a paged circle feed in a pull-to-refresh list, filled from the "/circle/lists"
 * endpoint for the circle type given to getInstance. initView maps each item layout to a holder
 * and sets up the click, scroll and loading listeners. initData and the refresh and load-more
 * callbacks call getCircleData, whose callback picks a layout from each item's type, adds the
 * items to datas and hands the list to the adapter. Circle type "2" needs a logged-in user;
 * without one, a login prompt replaces the list. EventBus messages from other screens either
 * reload page 1 or patch one entry in place, and the detail screen's entry is found through the
 * position and type saved to SharePrefer when the item was clicked.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.platform.xchuang.Model.BallotModel;
import com.android.platform.xchuang.Model.CircleGameItemModel;
import com.android.platform.xchuang.Model.CircleItemFocusChangeModel;
import com.android.platform.xchuang.Model.ItemDynamicListModel;
import com.android.platform.xchuang.Model.ItemDynamicModel;
import com.android.platform.xchuang.Model.NodataModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.SharePrefer;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.DynamicBallotHolder;
import com.android.platform.xchuang.ui.Holder.DynamicGamesListHolder;
import com.android.platform.xchuang.ui.Holder.DynamicPictureHolder;
import com.android.platform.xchuang.ui.Holder.NoDataHolder;
import com.android.platform.xchuang.ui.activity.DynamicNewsDetailActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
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
 * 圈子详情页
 */

public class CircleItemFragment extends SimpleBaseFragment {
    /**
     * Tab type read from the arguments. It is compared as text with "2" (the tab that needs login)
     * and parsed with Integer.valueOf for every loaded item, so it must hold a number.
     */
    private String circle_type;

    /**
     * Puts the type in the fragment arguments, which Android restores when it recreates the
     * fragment, instead of passing it to a constructor.
     */
    public static CircleItemFragment getInstance(String circle_type) {
        CircleItemFragment fragment = new CircleItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("circle_type", circle_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View view;
    private XRecyclerView recycler;
    private LinearLayout linear_not_login;
    private Button button_to_login;

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflating. A fragment built without getInstance has no arguments, and
        // getArguments() would return null here.
        circle_type = getArguments().getString("circle_type");
        view = inflater.inflate(R.layout.circle_item_fragment, container, false);
        return view;
    }

    /**
     * Refreshed from the layout manager each time the scroll state changes.
     */
    private int firstVisiblePosition, lastVisiblePosition;

    @Override
    protected void initView() {
        // The guard stops a second registration if initView runs again, because EventBus throws
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recycler = (XRecyclerView) findViewById(R.id.recycler_dynamic);
        linear_not_login = (LinearLayout) findViewById(R.id.linear_not_login);
        button_to_login = (Button) findViewById(R.id.button_not_login);
        // Each layout id is tied to a holder class. The resLayoutId that getCircleData sets on
        // each model chooses the holder, so a new item kind needs both a registration here and a
        // branch there.
        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        commonRecyclerManager.addType(R.layout.item_dynamic, DynamicPictureHolder.class.getName());//图片Holder
        commonRecyclerManager.addType(R.layout.item_circle_games, DynamicGamesListHolder.class.getName());//比分Holder
        commonRecyclerManager.addType(R.layout.item_dynamic_ballot, DynamicBallotHolder.class.getName());//投票Holder
        commonRecyclerManager.addType(R.layout.no_data, NoDataHolder.class.getName());
        // The adapter is built on the same datas list that every later setListData call passes
        // back.
        adapter = new CommonRecyclerAdapter(getActivity(), commonRecyclerManager, datas, "");
        // The adapter's own empty view is turned off. The followed tab shows a NodataModel entry
        // in the list instead.
        adapter.setShowNoData(false);
        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);
        recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    lastVisiblePosition = manager.findLastVisibleItemPosition();
                    firstVisiblePosition = manager.findFirstVisibleItemPosition();
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // The click position is treated as one ahead of the datas index, so one is
                // subtracted: a click on position 1 reads datas[0].
                RecyclerBaseModel model = datas.get((position - 1));
                // The placeholder entry is not an ItemDynamicModel, so the method returns before
                // the cast below.
                if (model.getResLayoutId() == R.layout.no_data) {
                    return;
                }
                ItemDynamicModel dynamicModel = (ItemDynamicModel) model;
                Intent intent = new Intent(context, DynamicNewsDetailActivity.class);
                intent.putExtra("circle_id", dynamicModel.getId());
                // The saved index and tab type are read back by the GET_SINGLE_GAMES,
                // SEND_DYNAMIC_DETAIL_BALLOT and SEND_DETAIL_COMMENT_AND_READ_NUM handlers. They
                // show which entry, and which of the tab fragments receiving the same event, the
                // detail screen's changes belong to.
                SharePrefer.putInt("dynamicPosIndex", (position - 1));//记录动态条目位置
                SharePrefer.putString("circle_type", circle_type);
                startActivity(intent);
            }
        });


        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After a 2-second delay the page goes back to 1 and the request starts. The
                // page-1 response then replaces datas. refreshComplete runs as soon as the request
                // is sent, not when the response arrives.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getCircleData(circle_type, page);
                        recycler.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number goes up before the request is made, so the next
                        // load-more asks for the page after this one.
                        page++;
                        getCircleData(circle_type, page);
                        recycler.loadMoreComplete();
                    }
                }, 1000);
            }
        });


    }

    /**
     * One-based number of the page last requested. Every full reload sets it back to 1.
     */
    private int page = 1;
    private CommonRecyclerAdapter adapter;
    /**
     * The single backing list for the adapter. It can hold ItemDynamicModel entries or one
     * NodataModel placeholder.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<>();

    @Override
    protected void initData() {

        // On the followed tab a user who is not logged in sees only the login prompt, and no
        // request is made.
        if ("2".equals(circle_type) && !UserHelper.getIsLogin()) {
            linear_not_login.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            linear_not_login.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            getCircleData(circle_type, page);
            // The loading dialog is closed in every success and failure path of getCircleData.
            DialogUtil.showLoadingMessage(context, getString(R.string.dialog_loading), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the login check from initData, so visibility is right again when the user comes
        // back from the login screen. The data itself is reloaded by LOGIN_SUCCESS_EVENT.
        if ("2".equals(circle_type) && !UserHelper.getIsLogin()) {
            linear_not_login.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            linear_not_login.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Clicks reach onClickEvent through the base fragment, which dispatches on the view id.
        button_to_login.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.button_not_login:
                GlobalUtil.startActivity(context, HomeLoginActivity.class);
                break;
        }
    }

    /**
     * page is final because the callback uses it. The callback looks at the page of this request,
     * not the field, so a later change to the field has no effect on it.
     */
    private void getCircleData(String circle_type, final int page) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("circle_type", circle_type);
        jsonObject.addProperty("page", page);

        XchuangHttpClient.get("/circle/lists", jsonObject, new TypeModelHttpHandler<ItemDynamicListModel>() {
                    @Override
                    public void onSuccess(ItemDynamicListModel data) {
                        // Only a response with at least one item takes this branch. A null body or
                        // an empty list goes to the else branch.
                        if (null != data && null != data.getData() && data.getData().size() > 0) {
                            List<ItemDynamicModel> dynamicModels = data.getData();
                            if (null != dynamicModels) {
                                // Page 1 replaces the list, including any placeholder. Later pages
                                // are added to the end.
                                if (page == 1 && null != datas) {
                                    datas.clear();
                                }
                                for (int i = 0; i < dynamicModels.size(); i++) {
                                    ItemDynamicModel dynamicModel = dynamicModels.get(i);
                                    if (null != dynamicModel) {
                                        // Integer.valueOf throws NumberFormatException when
                                        // circle_type is not a number. The refresh flag starts
                                        // false for server data and is set true only by the focus
                                        // event.
                                        dynamicModel.setCircle_type(Integer.valueOf(circle_type));//保存当前的动态类型
                                        dynamicModel.setRefreshFormEventBusMsg(false);
                                        // Type 2 maps to the games layout and 3 to the ballot
                                        // layout. Any other value, unknown ones included, falls
                                        // back to the picture layout.
                                        if (dynamicModel.getType() == 2) {//内容为比分的条目
                                            dynamicModel.setResLayoutId(R.layout.item_circle_games);
                                            datas.add(dynamicModel);
                                        } else if (dynamicModel.getType() == 3) {//内容为投票的条目
                                            dynamicModel.setResLayoutId(R.layout.item_dynamic_ballot);
                                            datas.add(dynamicModel);
                                        } else {//图片动态
                                            dynamicModel.setResLayoutId(R.layout.item_dynamic);
                                            datas.add(dynamicModel);
                                        }

                                    }
                                }
                                // A short page means it is the last one. For example, per_page 10
                                // with 7 items returned calls setNoMore(true). A full page keeps
                                // load-more on, and the next request may come back empty.
                                if (dynamicModels.size() < data.getPer_page()) {
                                    recycler.setNoMore(true);
                                }
                            }
                            if (null != adapter) {
                                adapter.setListData(datas);
                            }
                            DialogUtil.dismiss();
                        } else {
                            // An empty first page does not turn off load-more. An empty later page
                            // does.
                            if (page != 1) {//大于1时没数据了
                                recycler.setNoMore(true);
                            }

                            DialogUtil.dismiss();
                            // Only the followed tab swaps an empty first page for a single
                            // placeholder entry. Other tabs leave their current entries and
                            // adapter as they are.
                            if (page == 1 && circle_type.equals("2")) {//关注数据为空
                                datas.clear();
                                NodataModel model = new NodataModel();
                                model.setNoData("\u60a8\u8fd8\u6ca1\u6709\u5173\u6ce8\u7684\u5c0f\u4f19\u4f34~");
                                model.setResLayoutId(R.layout.no_data);
                                datas.add(model);
                                if (adapter != null) {
                                    adapter.setListData(datas);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ToastUtil.show(errorMsg);
                        DialogUtil.dismiss();
                    }
                }

        );
    }

    /**
     * Runs on the main thread because it changes views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        if (event.getType().equals(MsgEvent.PUBLISH_SUCCESS_EVENT)) {//更新发布动态数据
            // Full reload: clear the list, reset the page and request page 1. PUB_GAME,
            // PUB_BALLOT, DELETE_DYNAMIC, login, logout on other tabs, and
            // REFRESH_CIRCLE_DYNAMIC_DATA use the same pattern.
            datas.clear();
            page = 1;
            getCircleData(circle_type, page);
        } else if (event.getType().equals(MsgEvent.CIRCLE_ITEM_FOCUS)) {//更新关注状态
            CircleItemFocusChangeModel focusChangeModel = (CircleItemFocusChangeModel) event.getObject();
            // A follow change applies to every entry by that user, not to one position, so several
            // entries can change from one event.
            for (int i = 0; i < datas.size(); i++) {
                if (!(datas.get(i) instanceof ItemDynamicModel)) {//跳过无数据条目
                    continue;
                }
                ItemDynamicModel model = (ItemDynamicModel) datas.get(i);
                if (focusChangeModel.getUserId() == model.getUid()) {
                    model.setIs_focus(focusChangeModel.getIs_focus());

                    // Marks the entry as changed by an event rather than by server data, so its
                    // holder can tell the two apart.
                    model.setRefreshFormEventBusMsg(true);
                }
            }
            if (null != adapter) {
                adapter.setListData(datas);
            }
        } else if (event.getType().equals(MsgEvent.CIRCLE_ITEM_ZAN)) {//更新点赞状态
            CircleItemFocusChangeModel focusChangeModel = (CircleItemFocusChangeModel) event.getObject();
            // Events for another tab are ignored. The model's type is turned into text for the
            // comparison, for example 2 + "" gives "2".
            if (null == focusChangeModel || !circle_type.equals(focusChangeModel.getCircle_type() + "")) {
                return;
            }
            // The stored position is checked against the list size before the entry is read and
            // cast.
            if (datas.size() > focusChangeModel.getPosition()) {
                ItemDynamicModel model = (ItemDynamicModel) datas.get(focusChangeModel.getPosition());
                model.setIs_like(focusChangeModel.getIs_like());
                model.setTotal_like(focusChangeModel.getTotal_like());
                if (null != adapter) {
                    adapter.setListData(datas);
                }
            }
        } else if (event.getType().equals(MsgEvent.PUB_GAME)) {//重新发布比分
            datas.clear();
            page = 1;
            getCircleData(circle_type, page);
        } else if (event.getType().equals(MsgEvent.LOGOUT_SUCCESS_EVENT)) {//退出登录
            // On logout the followed tab hides its list and keeps its entries. Other tabs reload
            // their first page.
            if ("2".equals(circle_type)) {
                linear_not_login.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
            } else {
                datas.clear();
                page = 1;
                getCircleData(circle_type, page);
            }

        } else if (event.getType().equals(MsgEvent.LOGIN_SUCCESS_EVENT)) {//登录成功事件
            // The followed tab shows its list again, and every tab reloads from page 1 after a
            // login.
            if ("2".equals(circle_type)) {//是否是关注动态
                linear_not_login.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
            }
            datas.clear();
            page = 1;
            getCircleData(circle_type, page);
        } else if (event.getType().equals(MsgEvent.GET_SINGLE_GAMES)) {
            // Only the tab whose type was saved at click time applies the updated game.
            String circleType = SharePrefer.getString("circle_type", "");
            if (!circleType.equals(circle_type)) {
                return;
            }
            CircleGameItemModel model = (CircleGameItemModel) event.getObject();
            // dynamicPosIndex is the datas index stored by the click listener when the detail
            // screen was opened.
            int posIndex = SharePrefer.getInt("dynamicPosIndex", -10);
            if (datas.size() > posIndex) {
                ItemDynamicModel dynamicModel = (ItemDynamicModel) datas.get(posIndex);
                // Puts the game model from the event into the entry at the clicked position, then
                // gives the list back to the adapter.
                dynamicModel.setGame(model);
                if (null != adapter) {
                    adapter.setListData(datas);
                }
            }
        } else if (event.getType().equals(MsgEvent.PUB_BALLOT)) {//重新发布投票
            datas.clear();
            page = 1;
            getCircleData(circle_type, page);
        } else if (event.getType().equals(MsgEvent.DELETE_DYNAMIC)) {//删除动态
            datas.clear();
            page = 1;
            getCircleData(circle_type, page);
        } else if (event.getType().equals(MsgEvent.SEND_DYNAMIC_DETAIL_BALLOT)) {//投票详情发送的数据
            // Same lookup as GET_SINGLE_GAMES: the tab type and index saved at click time show
            // where the ballot from the detail screen goes.
            String circleType = SharePrefer.getString("circle_type", "");
            if (!circleType.equals(circle_type)) {
                return;
            }
            BallotModel model = (BallotModel) event.getObject();
            int posIndex = SharePrefer.getInt("dynamicPosIndex", -10);
            if (datas.size() > posIndex) {
                ItemDynamicModel dynamicModel = (ItemDynamicModel) datas.get(posIndex);
                dynamicModel.setBallotModel(model);
                if (null != adapter) {
                    adapter.setListData(datas);
                }
            }
        } else if (event.getType().equals(MsgEvent.REFRESH_CIRCLE_DYNAMIC_DATA)) {//已登录时刷新关注动态
            // Runs only on the followed tab, and only while a user is logged in. Other tabs ignore
            // this event.
            if ("2".equals(circle_type) && UserHelper.getIsLogin()) {
                datas.clear();
                page = 1;
                getCircleData(circle_type, page);
            }
        } else if (event.getType().equals(MsgEvent.SEND_DYNAMIC_LIST_BALLOT)) {//列表投票
            // The ballot model from the event replaces the entry's ballot data directly.
            BallotModel ballotModel = (BallotModel) event.getObject();
            // The list ballot event carries its own index and tab type, so it needs no shared
            // preferences; only the tab the vote was made in applies it.
            if (!circle_type.equals(ballotModel.getCircle_type() + "")) {
                return;
            }
            if (datas.size() > ballotModel.getPosIndex()) {
                ItemDynamicModel dynamicModel = (ItemDynamicModel) datas.get(ballotModel.getPosIndex());
                dynamicModel.setBallotModel(ballotModel);
                if (null != adapter) {
                    adapter.setListData(datas);
                }
            }
        } else if (event.getType().equals(MsgEvent.SEND_DETAIL_COMMENT_AND_READ_NUM)) {//详情返回的点赞、阅读和评论数
            // Only the tab that opened the detail screen copies back its counters.
            String circleType = SharePrefer.getString("circle_type", "");
            if (!circleType.equals(circle_type)) {
                return;
            }
            // The detail screen sends a full item model. Only its like state and its like, read
            // and comment totals are copied onto the list entry.
            ItemDynamicModel detailModel = (ItemDynamicModel) event.getObject();
            int posIndex = SharePrefer.getInt("dynamicPosIndex", -10);
            if (datas.size() > posIndex) {
                ItemDynamicModel dynamicModel = (ItemDynamicModel) datas.get(posIndex);
                dynamicModel.setIs_like(detailModel.getIs_like());
                dynamicModel.setTotal_like(detailModel.getTotal_like());
                dynamicModel.setTotal_reads(detailModel.getTotal_reads());
                dynamicModel.setTotal_comments(detailModel.getTotal_comments());
                if (null != adapter) {
                    adapter.setListData(datas);
                }
            }
        }
    }
}
