/*
 * Shows one circle post in a detail screen: the post itself, a like row, a comment-count header
 * and a paged list of comments, all held as rows of one shared list. The post is fetched first
 * from /circle/detail using the circle_id extra. Only when that succeeds are the three header rows
 * built and the first comment page requested, so comments always come after them. Rows sit at
 * fixed indices (0 post, 1 likes, 2 comment header, 3 onward comments), and both the click handler
 * and the EventBus handler depend on that order. Comment and like changes made here are written
 * back into the post model and broadcast when the screen stops.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.android.platform.xchuang.Model.BallotModel;
import com.android.platform.xchuang.Model.CircleGameItemModel;
import com.android.platform.xchuang.Model.CircleItemFocusChangeModel;
import com.android.platform.xchuang.Model.DetailZanModel;
import com.android.platform.xchuang.Model.ItemDynamicModel;
import com.android.platform.xchuang.Model.PostItemModel;
import com.android.platform.xchuang.Model.PostListModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.DetailCommentHolder;
import com.android.platform.xchuang.ui.Holder.DetailCommentTopHolder;
import com.android.platform.xchuang.ui.Holder.DetailZanHolder;
import com.android.platform.xchuang.ui.Holder.DynamicBallotHolder;
import com.android.platform.xchuang.ui.Holder.DynamicGamesHolder;
import com.android.platform.xchuang.ui.Holder.DynamicPictureHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.view.DetailBottomDynamicView;
import com.android.platform.xchuang.ui.view.Dialog.DynamicDetaiDialoglHelper;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicNewsDetailActivity extends SimpleBaseActivity {

    private TitleBar titleBar;
    private XRecyclerView recycler;
    /**
     * Single backing list for the adapter. Every row model carries a resLayoutId that selects its
     * holder, and indices 0 to 2 belong to the header rows once the detail has loaded.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    private CommonRecyclerAdapter adapter;
    private DetailBottomDynamicView detail_bottom_dynamic;
    /**
     * Comment page to request next. It is 1 for the first page fetched after the detail, load-more
     * raises it and a failed request lowers it again.
     */
    private int page = 1;
    /**
     * Post id from the launching intent, 0 when the extra is absent. It is sent unchanged to both
     * requests, the bottom bar and the share dialog.
     */
    private int circle_id;
    /**
     * Null until /circle/detail succeeds. While it is null, sharing, the onStop broadcast and the
     * like sync all do nothing.
     */
    private ItemDynamicModel dynamicModel;
    /**
     * Running comment total. It starts at the server's total_comments, goes up by one for each
     * comment posted while this screen is open, and is written back into dynamicModel in onStop.
     */
    private int commentSize;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // Read before the layout is set, so the id is ready for initData's first request.
        circle_id = getIntent().getIntExtra("circle_id", 0);
        setContentView(R.layout.activity_dynamic_news_detail);
    }

    @Override
    protected void initView() {
        detail_bottom_dynamic = findViewById(R.id.detail_bottom_dynamic);
        recycler = findViewById(R.id.recycler);
        titleBar = findViewById(R.id.titleBar);
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRightClick() {
        ShareInfoEntity shareInfoEntity = new ShareInfoEntity();
        // Before the detail loads, the share button does nothing.
        if (dynamicModel != null) {
            // Tells the dialog whether the signed-in user wrote this post.
            boolean isMineDynamic = dynamicModel.getUid() == UserHelper.getUserId();
            // Type 2 shares through the game page and type 3 through the vote page, titled with
            // the ballot title. Any other type uses the text page, taking the first picture as its
            // image when there is one and image_url otherwise.
            if (dynamicModel.getType() == 2) {
                shareInfoEntity.setTitle(dynamicModel.getUser_name());
                shareInfoEntity.setImgUrl(dynamicModel.getImage_url());
                shareInfoEntity.setUrl(ServerConfig.getServerUrl("/static/share/shareDynamicGame.html")
                        + "?dynamic_id=" + dynamicModel.getId());
            } else if (dynamicModel.getType() == 3) {
                shareInfoEntity.setTitle(dynamicModel.getBallotModel().getBallot_title());
                shareInfoEntity.setImgUrl(dynamicModel.getImage_url());
                shareInfoEntity.setUrl(ServerConfig.getServerUrl("/static/share/shareDynamicVote.html")
                        + "?dynamic_id=" + dynamicModel.getId());
            } else {
                shareInfoEntity.setTitle(dynamicModel.getUser_name());
                if (dynamicModel.getPictures() != null && dynamicModel.getPictures().size() > 0) {
                    shareInfoEntity.setImgUrl(dynamicModel.getPictures().get(0).getPic());
                } else {
                    shareInfoEntity.setImgUrl(dynamicModel.getImage_url());
                }
                shareInfoEntity.setUrl(ServerConfig.getServerUrl("/static/share/shareDynamicTxt.html")
                        + "?dynamic_id=" + dynamicModel.getId());
            }
            // When the content is empty, type 1 gets "分享图片" and every other type, type 2 included,
            // gets "分享投票".
            if (TextUtils.isEmpty(dynamicModel.getDynamic_content())) {
                if(dynamicModel.getType()==1){
                    shareInfoEntity.setContent("分享图片");
                }else{
                    shareInfoEntity.setContent("分享投票");
                }
            } else {
                shareInfoEntity.setContent(dynamicModel.getDynamic_content());
            }
            DynamicDetaiDialoglHelper mDialog = new DynamicDetaiDialoglHelper(this, circle_id, shareInfoEntity);
            mDialog.showDynamicBottomDialog(isMineDynamic,titleBar);
        }
    }

    @Override
    protected void initData() {
        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        // Each row's resLayoutId is matched against these six registrations to pick its holder
        // class, so a model whose layout id is not listed here has no holder.
        commonRecyclerManager.addType(R.layout.item_dynamic, DynamicPictureHolder.class.getName());
        commonRecyclerManager.addType(R.layout.item_circle_games, DynamicGamesHolder.class.getName());
        commonRecyclerManager.addType(R.layout.item_dynamic_ballot, DynamicBallotHolder.class.getName());
        commonRecyclerManager.addType(R.layout.item_detail_zan, DetailZanHolder.class.getName());
        commonRecyclerManager.addType(R.layout.item_detail_comment_top, DetailCommentTopHolder.class.getName());
        commonRecyclerManager.addType(R.layout.item_detail_comment, DetailCommentHolder.class.getName());
        // With show-no-data on, the adapter can show its empty view until the detail rows arrive.
        adapter = new CommonRecyclerAdapter(context, commonRecyclerManager, datas, "");
        adapter.setShowNoData(true);
        adapter.setNeedAnimation(true);
        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(context, 1), 1));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // Positions below 4 are treated as header rows. The row is read at position - 1,
                // so position 4 maps to datas index 3, the first comment. The bottom bar then
                // switches to reply mode, targeting that comment's id.
                if (position >= 4) {
                    detail_bottom_dynamic.showComment();
                    PostItemModel postItemModel = (PostItemModel) datas.get(position - 1);
                    detail_bottom_dynamic.setInputHint("写回复...");
                    detail_bottom_dynamic.setData(circle_id, postItemModel.getId());
                }

            }
        });
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only ends the spinner after 500 ms. No data is fetched again.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recycler.refreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the fetch, so the first load-more asks for
                        // page 2; a failure steps it back. loadMoreComplete runs right away,
                        // before that request returns.
                        page++;
                        getDetailCommentData(circle_id);
                        recycler.loadMoreComplete();
                    }
                }, 1000);
            }
        });
        // Starts the load chain. The first comment page is requested from inside this call's
        // success handler, not from here.
        getCircleDetailData(circle_id);
    }


    /**
     * 获取动态详情
     */
    private void getCircleDetailData(int circle_id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("circle_id", circle_id);
        XchuangHttpClient.get("/circle/detail", jsonObject, new TypeModelHttpHandler<ItemDynamicModel>() {
            @Override
            public void onSuccess(ItemDynamicModel data) {
                // A null body adds no rows and shows no message.
                if (data != null) {
                    dynamicModel = data;
                    dynamicModel.setDetailPage(true);
                    // The layout id is chosen by type: 3 is ballot, 2 is games, anything else is
                    // the picture item. Every branch hides the item's own bottom view.
                    if (dynamicModel.getType() == 3) {
                        dynamicModel.setWheHideBottomView(true);
                        dynamicModel.setResLayoutId(R.layout.item_dynamic_ballot);
                    } else if (dynamicModel.getType() == 2) {
                        // For a game whose step_status is not "3", the server countdown is copied
                        // into tempCountDown. A step-3 game, or one with no game object, is left
                        // unchanged.
                        if (dynamicModel.getGame() != null && !"3".equals(dynamicModel.getGame().getStep_status())) {
                            dynamicModel.getGame().setTempCountDown(dynamicModel.getGame().getCountdown());
                        }
                        dynamicModel.setWheHideBottomView(true);
                        dynamicModel.setResLayoutId(R.layout.item_circle_games);
                    } else {
                        dynamicModel.setWheHideBottomView(true);
                        dynamicModel.setResLayoutId(R.layout.item_dynamic);
                    }
                    // The order of these three adds fixes indices 0, 1 and 2, which onEvent and
                    // the click handler read by position.
                    datas.add(dynamicModel);
                    DetailZanModel zanItem = new DetailZanModel();
                    zanItem.setCount(data.getTotal_like());
                    zanItem.setLikes(data.getLikes());
                    zanItem.setId(data.getId());
                    zanItem.setIs_like(data.getIs_like());
                    zanItem.setResLayoutId(R.layout.item_detail_zan);
                    datas.add(zanItem);
                    PostItemModel commentTopItem = new PostItemModel();
                    // commentSize and the header's size start equal. onEvent raises both together.
                    commentSize = dynamicModel.getTotal_comments();
                    commentTopItem.setSize(dynamicModel.getTotal_comments());
                    commentTopItem.setResLayoutId(R.layout.item_detail_comment_top);
                    datas.add(commentTopItem);
                    if (adapter != null) adapter.setListData(datas);
                    // Without a comment id, the bottom bar targets the post itself. The click
                    // handler later passes a comment id for replies.
                    detail_bottom_dynamic.setData(circle_id);
                    // page is still 1 here, so this fetches the first comment page.
                    getDetailCommentData(circle_id);

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Only a toast is shown; the list stays empty and no retry happens.
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * 获取动态详情评论
     */
    private void getDetailCommentData(int circle_id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("circle_id", circle_id);
        jsonObject.addProperty("page", page);
        XchuangHttpClient.get("/comment/circle_comment_list", jsonObject, new TypeModelHttpHandler<PostListModel>() {
            @Override
            public void onSuccess(PostListModel data) {
                if (data != null) {
                    List<PostItemModel> cmDatas = data.getData();
                    // A null or empty page adds nothing and does not switch off load-more.
                    if (cmDatas != null && cmDatas.size() > 0) {
                        for (int i = 0; i < cmDatas.size(); i++) {
                            PostItemModel item = cmDatas.get(i);
                            item.setResLayoutId(R.layout.item_detail_comment);
                            datas.add(item);
                        }
                        // A short page marks the end. With per_page 10, a page of 7 comments turns
                        // load-more off. A full page of 10 leaves it on, so the next load-more may
                        // return nothing.
                        if (cmDatas.size() < data.getPer_page()) {
                            recycler.setNoMore(true);
                        }
                    }
                    // The adapter is refreshed even when no rows were added.
                    if (adapter != null) adapter.setListData(datas);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // 加载失败时退回页码，下次加载更多重新请求这一页
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Skipped if the detail never loaded.
        if (dynamicModel != null) {
            // Copies in the count that includes comments posted here. Like state was already
            // copied into dynamicModel by the SEND_DETAIL_ZAN_NUM branch.
            dynamicModel.setTotal_comments(commentSize);
            EventBusHelper.sendDetailCommentAndReadNum(dynamicModel);
        }
        super.onStop();
    }

    /**
     * 用于接收EventBus发来的消息
     * 更新动态详情页的数据  更新关注信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        if (event.getType().equals(MsgEvent.DYNAMIC_DETAIL_COMMENT)) {
            PostItemModel postItemModel = (PostItemModel) event.getObject();
            if (postItemModel != null) {
                postItemModel.setResLayoutId(R.layout.item_detail_comment);
                // A new comment goes to index 3, the top of the comment list just below the header
                // at index 2. The header count then rises to match, for example from 5 to 6.
                datas.add(3, postItemModel);
                commentSize++;
                PostItemModel commentTopItem = (PostItemModel) datas.get(2);
                commentTopItem.setSize(commentSize);
                if (adapter != null) adapter.setListData(datas);
            }
        } else if (event.getType().equals(MsgEvent.CIRCLE_ITEM_FOCUS)) {
            CircleItemFocusChangeModel focusChangeModel = (CircleItemFocusChangeModel) event.getObject();
            // Row 0 is the post once loaded. This branch only sets the focus and refresh flags; it
            // does not call the adapter itself.
            ItemDynamicModel itemDynamicModel = (ItemDynamicModel) datas.get(0);
            if (focusChangeModel.getUserId() == itemDynamicModel.getUid()) {
                itemDynamicModel.setIs_focus(focusChangeModel.getIs_focus());
                itemDynamicModel.setRefreshFormEventBusMsg(true);
            }
        } else if (event.getType().equals(MsgEvent.DELETE_DYNAMIC)) {
            finish();
        } else if (event.getType().equals(MsgEvent.GET_SINGLE_GAMES)) {
            CircleGameItemModel gameModel = (CircleGameItemModel) event.getObject();
            // The event's own position is used as the index into datas, so it has to point at the
            // post row.
            ItemDynamicModel itemDynamicModel = (ItemDynamicModel) datas.get(gameModel.getPosition());
            itemDynamicModel.setGame(gameModel);
            // A step-1 game that is not delayed resets tempCountDown from the new countdown. A
            // delayed step-1 game shows a network-error toast instead.
            if ("1".equals(gameModel.getStep_status()) && !gameModel.isdelay()) {
                if (itemDynamicModel.getGame() != null) {
                    itemDynamicModel.getGame().setTempCountDown(itemDynamicModel.getGame().getCountdown());
                }
            } else if ("1".equals(gameModel.getStep_status()) && gameModel.isdelay()) {
                ToastUtil.show("网络异常，请稍后再试！");
            }
            if (adapter != null) adapter.setListData(datas);
        } else if (event.getType().equals(MsgEvent.SEND_DYNAMIC_LIST_BALLOT)) {
            BallotModel ballotModel = (BallotModel) event.getObject();
            // As with games, the event's posIndex selects the row whose ballot is replaced.
            ItemDynamicModel itemDynamicModel = (ItemDynamicModel) datas.get(ballotModel.getPosIndex());
            itemDynamicModel.setBallotModel(ballotModel);
            if (adapter != null) adapter.setListData(datas);
        } else if (event.getType().equals(MsgEvent.SEND_DETAIL_ZAN_NUM)) {
            DetailZanModel zanModel = (DetailZanModel) event.getObject();
            if (dynamicModel != null && zanModel != null) {
                // Only dynamicModel changes here and no rows are refreshed. The new values reach
                // other screens through the onStop broadcast.
                dynamicModel.setIs_like(zanModel.getIs_like());
                dynamicModel.setTotal_like(zanModel.getCount());
                dynamicModel.setLikes(zanModel.getLikes());
            }
        }
    }
}
