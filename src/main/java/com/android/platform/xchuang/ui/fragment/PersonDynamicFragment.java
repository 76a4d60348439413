/*
 * Shows one user's posts as a paged list with pull-to-refresh and load-more, and picks one of
 * three row layouts for each post by its type. getDynamicData sends a page request, and its
 * callback fills the shared datas list that the adapter displays. Refresh and load-more change the
 * page field before they call it. Tapping a row opens the detail screen and saves that row's index
 * in SharePrefer, and EventBus messages sent back later use the saved index to patch the same row
 * in place. The fragment registers with EventBus in initView, so its handlers run only after that.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.platform.xchuang.Model.BallotModel;
import com.android.platform.xchuang.Model.CircleGameItemModel;
import com.android.platform.xchuang.Model.ItemDynamicListModel;
import com.android.platform.xchuang.Model.ItemDynamicModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.SharePrefer;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.DynamicBallotHolder;
import com.android.platform.xchuang.ui.Holder.DynamicGamesListHolder;
import com.android.platform.xchuang.ui.Holder.DynamicPictureHolder;
import com.android.platform.xchuang.ui.activity.DynamicNewsDetailActivity;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.ui.widget.scrolllayout.ScrollableHelper;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.MyCountDownTimer;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonDynamicFragment extends SimpleBaseFragment implements ScrollableHelper.ScrollableContainer {
    private XRecyclerView recycler;
    private View view;
    private CommonRecyclerAdapter adapter;
    private int user_id;
    private Map<String, MyCountDownTimer> countDownTimerList = new ArrayMap<>();
    /**
     * 1-based number of the last page asked for: refresh sets it to 1, load-more raises it by one,
     * and a failed request above page 1 lowers it again.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter; every entry onSuccess adds is an ItemDynamicModel,
     * which the click handler and the event handlers rely on when they cast.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<>();


    /**
     * The user id travels in the arguments, and onFragmentCreated reads them without a null check,
     * so the fragment has to be built through this method.
     */
    public static PersonDynamicFragment getInstance(int user_id) {
        PersonDynamicFragment fragment = new PersonDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", user_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user_id = getArguments().getInt("user_id");
        view = inflater.inflate(R.layout.person_dynamic_fragment, container, false);
        return view;
    }

    @Override
    protected void initView() {

        // The check stops a repeated initView from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        recycler = (XRecyclerView) findViewById(R.id.recycler_list);

        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        // Each layout id is paired with a holder class; onSuccess sets these same ids on the
        // models so the adapter picks the matching holder.
        commonRecyclerManager.addType(R.layout.item_dynamic, DynamicPictureHolder.class.getName());
        commonRecyclerManager.addType(R.layout.item_circle_games, DynamicGamesListHolder.class.getName());
        commonRecyclerManager.addType(R.layout.item_dynamic_ballot, DynamicBallotHolder.class.getName());
        adapter = new CommonRecyclerAdapter(getActivity(), commonRecyclerManager, datas, "");
        adapter.setShowNoData(true);
        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {

                // The click position is taken as one ahead of the index in datas. The same index
                // is saved under dynamicPosIndex so the event handlers can find this row again
                // when the detail screen reports back.
                RecyclerBaseModel model = datas.get(position - 1);
                ItemDynamicModel dynamicModel = (ItemDynamicModel) model;
                // 跳转详情页面
                Intent intent = new Intent(context, DynamicNewsDetailActivity.class);
                intent.putExtra("circle_id", dynamicModel.getId());
                SharePrefer.putInt("dynamicPosIndex", position - 1);
                SharePrefer.putString("circle_type", "0");

                startActivity(intent);
            }
        });

        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reset runs after a 2-second delay on the main thread, and refreshComplete
                // ends the pull indicator right after the request is sent, not when the reply
                // arrives.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        // Clearing before the reply leaves the list empty until onSuccess calls
                        // setListData; the adapter is told at once.
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        getDynamicData(user_id, page);
                        recycler.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances before the request; a failed request lowers it again,
                        // so the next load asks for the same page.
                        page++;
                        getDynamicData(user_id, page);
                        // The load-more indicator is ended as soon as the request is sent, before
                        // any reply.
                        recycler.loadMoreComplete();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initData() {
        // The request goes out before the loading dialog is shown; both onSuccess and onFailure
        // dismiss the dialog.
        getDynamicData(user_id, page);
        DialogUtil.showLoadingMessage(context, getString(R.string.dialog_loading), true);

    }

    /**
     * The page parameter shadows the field, so the callback sees the page this request asked for:
     * a reply for page 1 clears the list even if the field has changed since.
     */
    private void getDynamicData(int user_id, int page) {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("user_id", user_id);
        jsonObject.addProperty("page", page);

        XchuangHttpClient.get("/circle/user_list", jsonObject, new TypeModelHttpHandler<ItemDynamicListModel>() {


            @Override
            public void onSuccess(ItemDynamicListModel data) {
                if (data != null && data.getData() != null) {
                    List<ItemDynamicModel> dynamicModels = data.getData();
                    if (dynamicModels != null) {
                        // Only a first-page reply replaces the list; later pages are appended
                        // after the rows already there.
                        if (page == 1) {
                            if (datas.size() > 0) {
                                datas.clear();
                            }
                        }

                        for (int i = 0; i < dynamicModels.size(); i++) {
                            ItemDynamicModel dynamicModel = dynamicModels.get(i);
                            if (dynamicModel != null) {
                                dynamicModel.setCircle_type(2);
                                // Type 2 gets the games layout and type 3 the ballot layout; any
                                // other value gets the picture layout. Null entries are skipped.
                                if (dynamicModel.getType() == 2) {
                                    dynamicModel.setResLayoutId(R.layout.item_circle_games);
                                    datas.add(dynamicModel);
                                } else if (dynamicModel.getType() == 3) {
                                    dynamicModel.setResLayoutId(R.layout.item_dynamic_ballot);
                                    datas.add(dynamicModel);
                                } else {
                                    dynamicModel.setResLayoutId(R.layout.item_dynamic);
                                    datas.add(dynamicModel);
                                }
                            }
                        }

                        // A short page ends paging: with per_page 10 and 7 posts returned, 7 < 10
                        // turns load-more off, while a full page of 10 leaves it on.
                        if (dynamicModels.size() < data.getPer_page()) {
                            recycler.setNoMore(true);
                        }

                    }

                    // setListData also runs when the reply held no list, so the adapter redraws
                    // with whatever datas holds.
                    if (adapter != null) {
                        adapter.setListData(datas);
                    }
                    DialogUtil.dismiss();
                } else {
                    DialogUtil.dismiss();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (page > 1) {
                    // The field is set to this request's page minus one. A failed page 3 sets it
                    // to 2, so the next load-more asks for 3 again, and a failed page 1 leaves it
                    // at 1.
                    PersonDynamicFragment.this.page = page - 1;
                }
                ToastUtil.show(errorMsg);
                DialogUtil.dismiss();
            }
        });
    }


    /**
     * Runs on the main thread, so the branches can change datas and the adapter directly. Every
     * branch except the delete branch patches one row and redraws it through setListData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {

        if (event.getType().equals(MsgEvent.GET_SINGLE_GAMES)) {
            CircleGameItemModel model = (CircleGameItemModel) event.getObject();
            // 列表页位置索引
            int posIndex = SharePrefer.getInt("dynamicPosIndex", -10);

            // -10 means no row was tapped. The saved index points into the list as it was when
            // the row was tapped, and a refresh since then may have moved it.
            if (posIndex >= 0 && datas.size() > posIndex) {
                ItemDynamicModel dynamicModel = (ItemDynamicModel) datas.get(posIndex);
                dynamicModel.setGame(model);

                if (adapter != null) {
                    adapter.setListData(datas);
                }
            }

        } else if (event.getType().equals(MsgEvent.DELETE_DYNAMIC)) {

            // A deletion clears the whole list and reloads from page 1 instead of removing a
            // single row.
            datas.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            getDynamicData(user_id, page);
        } else if (event.getType().equals(MsgEvent.SEND_DYNAMIC_DETAIL_BALLOT)) {

            // 详情竞猜返回数据

            BallotModel model = (BallotModel) event.getObject();
            // 列表页位置索引
            int posIndex = SharePrefer.getInt("dynamicPosIndex", -10);

            if (posIndex >= 0 && datas.size() > posIndex) {
                ItemDynamicModel dynamicModel = (ItemDynamicModel) datas.get(posIndex);
                dynamicModel.setBallotModel(model);

                if (adapter != null) {
                    adapter.setListData(datas);
                }
            }
        } else if (event.getType().equals(MsgEvent.SEND_DYNAMIC_LIST_BALLOT)) {

            // 列表竞猜返回数据

            BallotModel model = (BallotModel) event.getObject();

            // This reply carries its own row index in the model, so the saved index is not used
            // here and only the upper bound is checked.
            if (datas.size() > model.getPosIndex()) {
                ItemDynamicModel dynamicModel = (ItemDynamicModel) datas.get(model.getPosIndex());
                dynamicModel.setBallotModel(model);

                if (adapter != null) {
                    adapter.setListData(datas);
                }
            }
        } else if (event.getType().equals(MsgEvent.SEND_DETAIL_COMMENT_AND_READ_NUM)) {

            // 动态详情点赞 返回的数据
            ItemDynamicModel detailModel = (ItemDynamicModel) event.getObject();
            // 列表动态位置索引
            int posIndex = SharePrefer.getInt("dynamicPosIndex", -10);

            // Only the like flag and the like, read and comment counts are copied; the rest of the
            // row keeps its list values.
            if (posIndex >= 0 && datas.size() > posIndex) {
                ItemDynamicModel dynamicModel = (ItemDynamicModel) datas.get(posIndex);
                dynamicModel.setIs_like(detailModel.getIs_like());
                dynamicModel.setTotal_like(detailModel.getTotal_like());
                dynamicModel.setTotal_reads(detailModel.getTotal_reads());
                dynamicModel.setTotal_comments(detailModel.getTotal_comments());

                if (adapter != null) {
                    adapter.setListData(datas);
                }
            }
        }
    }

    /**
     * Hands the list to ScrollableHelper as this container's scrollable view.
     */
    @Override
    public View getScrollableView() {
        return recycler;
    }
}
