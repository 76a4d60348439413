/*
 * Shows the paged comment list for one article and lets a logged-in user post a new comment to it.
 * The article id comes from the launch intent. All rows live in the shared `datas` list behind one
 * adapter. Pull-to-refresh, load-more and a successful post all go through getPostListData, which
 * appends the page it receives to `datas` and hands the list back to the adapter. Refresh and post
 * first reset `page` to 1 and clear `datas`. Like-count changes arrive as EventBus events and
 * patch one row in place. initData uses the views found in initView, so initView must run first.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.platform.xchuang.Model.CircleItemFocusChangeModel;
import com.android.platform.xchuang.Model.PostItemModel;
import com.android.platform.xchuang.Model.PostListDataModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.PostHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostListActivity extends SimpleBaseActivity {

    private XRecyclerView recycler;
    private EditText et_comment;
    private TextView tv_send;

    /**
     * Single backing list for the adapter. getPostListData appends to it, refresh and a successful
     * post clear it first, and onEvent indexes into it by adapter position.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    private CommonRecyclerAdapter adapter;
    /**
     * 1-based page number sent to the server. It is reset to 1 on refresh or post, incremented on
     * load-more, and stepped back on failure, never below 1.
     */
    private int page = 1;
    /**
     * Falls back to 0 when the intent has no "articleId" extra. It is sent as article_id both when
     * listing and when posting.
     */
    private int articleId;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        articleId = getIntent().getIntExtra("articleId",0);
        setContentView(R.layout.activity_post_list);
    }

    @Override
    protected void initView() {
        recycler = (XRecyclerView) findViewById(R.id.recycler);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_send = (TextView) findViewById(R.id.tv_send);

        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Runs on every edit of the comment field, so while logged out each keystroke
                // opens the login screen instead of letting text build up unnoticed.
                if(!UserHelper.getIsLogin()){
                    Intent intent = new Intent(PostListActivity.this,HomeLoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void setListener() {
        tv_send.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()){
            case R.id.tv_send:
                // The text watcher only redirects, so sending checks login again before any
                // request.
                if(UserHelper.getIsLogin()){
                    // The text is trimmed here, so sendComment's emptiness check also rejects
                    // whitespace-only input.
                    String etStr = et_comment.getText().toString().trim();
                    sendComment(articleId,etStr);
                }else{
                    Intent intent = new Intent(this,HomeLoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // guarded in case initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        // Only one view type is registered. Each model added to `datas` must carry this layout id,
        // which getPostListData sets before adding it.
        commonRecyclerManager.addType(R.layout.post_item_layout, PostHolder.class.getName());
        // This text is what the adapter shows when `datas` is empty, enabled by setShowNoData just
        // below.
        adapter = new CommonRecyclerAdapter(context, commonRecyclerManager, datas, "暂无跟帖");
        adapter.setShowNoData(true);
        adapter.setNeedAnimation(true);

        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recycler.setLayoutManager(linearLayoutManager);
        // The divider is 1 dp thick, converted to pixels for the current screen density.
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(context, 1), 1));

        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // Tapping any comment row only dismisses the keyboard.
                hideSoftInput();
            }
        });
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // After a 2000 ms delay the list is cleared and the adapter notified, so stale
                // rows disappear before page 1 is requested. The refresh indicator stops as soon
                // as the request is issued.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        getPostListData(articleId, page);
                        recycler.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                // Load-more waits 1000 ms, then asks for the next page. The result is appended to
                // `datas` without clearing it.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page moves forward before the request; a failure steps it back,
                        // so the next load-more asks for that page again.
                        page++;
                        getPostListData(articleId, page);
                        recycler.loadMoreComplete();

                    }
                }, 1000);
            }
        });


        // First load, with `page` still at its initial value of 1.
        getPostListData(articleId, page);
    }

    /**
     * The `page` parameter shadows the field, so onFailure must use PostListActivity.this.page to
     * change the field.
     */
    private void getPostListData(int article_id, int page) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("article_id",article_id);
        jsonObject.addProperty("page",page);
        XchuangHttpClient.get("/comment/lists", jsonObject, new TypeModelHttpHandler<PostListDataModel>() {
            @Override
            public void onSuccess(PostListDataModel data) {
                // A null body or null comments block leaves the list as it is.
                if (data != null && data.getComments() != null) {
                    List<PostItemModel> postItemModels = data.getComments().getData();
                    // An empty page adds nothing and does not set the no-more state.
                    if(postItemModels != null && postItemModels.size() > 0) {
                        for (int i = 0; i < postItemModels.size(); i++) {
                            PostItemModel model = postItemModels.get(i);
                            model.setResLayoutId(R.layout.post_item_layout);
                            datas.add(model);
                        }
                        // A page shorter than per_page is treated as the last one. For example,
                        // per_page 10 with 7 items returned stops further load-more.
                        if(postItemModels.size() < data.getComments().getPer_page()){
                            recycler.setNoMore(true);
                        }
                    }
                    if (adapter != null) {
                        // The adapter is given the same `datas` instance again so it rebinds with
                        // the appended rows.
                        adapter.setListData(datas);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Only pages above 1 are stepped back, so a failed first page leaves `page` at 1.
                if (PostListActivity.this.page > 1) {
                    PostListActivity.this.page--;
                }
            }
        });
    }



    /**
     * newsId is sent as article_id, the same field getPostListData uses.
     */
    private void sendComment(int newsId,String comment) {
        // Empty text shows a toast and sends no request.
        if(TextUtils.isEmpty(comment)){
            ToastUtil.show("请输入评论内容!");
        }else{
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("article_id",newsId);
            jsonObject.addProperty("content",comment);
            XchuangHttpClient.post("/comment/store",jsonObject,new TypeResultHttpHandler() {
                @Override
                public void onSuccess(int statusCode, String msg) {
                    // After a successful post the list reloads from page 1 so the new comment
                    // appears, then the input is cleared.
                    hideSoftInput();
                    page = 1;
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    getPostListData(articleId,page);
                    ToastUtil.show("评论成功");
                    et_comment.setText("");
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ToastUtil.show("评论失败");
                }
            });
        }
    }


    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Uses the comment field's window token, which hides the keyboard for the whole window
        // whichever view holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
    }

    /**
     * Delivered on the main thread, so it can change `datas` and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgEvent event) {
        // Only like-state changes are handled. The event's position must match the current order
        // of `datas`, because it is used as an index into it.
        if (event.getType().equals(MsgEvent.POST_DETAILS_ITEM_ZAN)) {
            CircleItemFocusChangeModel focusChangeModel = (CircleItemFocusChangeModel) event.getObject();
            // The cast holds because getPostListData is the only place that adds rows, and it adds
            // only PostItemModel.
            PostItemModel model = (PostItemModel) datas.get(focusChangeModel.getPosition());
            model.setIslike(focusChangeModel.getIs_like());
            model.setTotal_like(focusChangeModel.getTotal_like());
            if (adapter != null) {
                adapter.setListData(datas);
            }
        }
    }

}
