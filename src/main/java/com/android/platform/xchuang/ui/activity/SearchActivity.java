/*
 * Runs a keyword search over articles and shows the results in one list, where tapping a row opens
 * it. The search button and the keyboard Enter key both trim the input, reset the page to 1, empty
 * the shared datas list and call getSearchData. getSearchData requests one page and appends the
 * usable articles to datas, giving each one a layout id. Pull-to-refresh and load-more stay off
 * until the first reply with articles arrives. After that they reload page 1, or fetch the next
 * page, of the last submitted searchStr. The page field is shared by all of these paths and by the
 * failure handler, which steps it back.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.platform.xchuang.Model.ArticleModel;
import com.android.platform.xchuang.Model.VideoListModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.OnPicNewsHolder;
import com.android.platform.xchuang.ui.Holder.VideoHolder;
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

/**
 * 搜索
 */
public class SearchActivity extends SimpleBaseActivity {

    public TitleBar titleBar;
    public ImageView image_search;
    public EditText editText_search;
    public XRecyclerView recycler;

    /**
     * Set only when the user submits a search; refresh and load-more reuse it, so editing the box
     * without submitting does not change what they fetch.
     */
    private String searchStr;
    private CommonRecyclerAdapter adapter;

    //viewData
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    /**
     * Number of the latest page requested: 1 for a new search or a refresh, raised by load-more
     * and lowered by a failed request when above 1.
     */
    private int page = 1;
    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        image_search = (ImageView)findViewById(R.id.image_search);
        editText_search = (EditText)findViewById(R.id.editText_search);

        recycler = (XRecyclerView) findViewById(R.id.recycler);
        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        // The two row types are keyed by layout id; getSearchData sets each model's resLayoutId to
        // one of these so the adapter picks OnPicNewsHolder or VideoHolder for it.
        commonRecyclerManager.addType(R.layout.item_one_pic_news, OnPicNewsHolder.class.getName());
        commonRecyclerManager.addType(R.layout.video_layout, VideoHolder.class.getName());

        adapter = new CommonRecyclerAdapter(this, commonRecyclerManager, datas);
        adapter.setShowNoData(false);

        // Both gestures start off so nothing can be pulled or paged before a search has run;
        // getSearchData turns them on once a reply with articles arrives.
        recycler.setPullRefreshEnabled(false);
        recycler.setLoadingMoreEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(this,0), 1));
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                hideSoftInput();
                // The click position runs one ahead of the index into datas, so the first result
                // arrives as position 1 and reads datas.get(0).
                RecyclerBaseModel model = datas.get(position - 1);
                switch (model.getResLayoutId()) {
                    case R.layout.item_one_pic_news:
                        //跳转图文
                        ArticleModel picNewsModel = (ArticleModel) model;
                        // A type 1 article opens the news page; the only other models given this
                        // layout are type 2 with video_type 1, and those open the video page.
                        if (picNewsModel.getType() == 1) {
                            Intent intent = new Intent(context, NewsDetailsActivity.class);
                            intent.putExtra("newsId", picNewsModel.getId());
                            context.startActivity(intent);
                        }else{
                            //跳转视频详情
                            Intent videoDetails = new Intent(context, VideoDetailsActivity.class);
                            videoDetails.putExtra("videoId",picNewsModel.getId());
                            context.startActivity(videoDetails);
                        }
                        break;
                    // Only type 2 articles with video_type 2 are given this layout.
                    case R.layout.video_layout:
                       //跳转视频
                        ArticleModel videoModel = (ArticleModel) model;
                        Intent videoDetails = new Intent(context, VideoDetailsActivity.class);
                        videoDetails.putExtra("videoId",videoModel.getId());
                        context.startActivity(videoDetails);
                        break;
                    default:
                        break;
                }
            }
        });

        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Runs after 2 seconds. refreshComplete is called as soon as the request is sent,
                // so the spinner stops before the reply arrives and the list stays empty until
                // then.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(searchStr)){
                            ToastUtil.show("请输入搜索内容!");
                            recycler.refreshComplete();
                        }else{
                            page = 1;
                            datas.clear();
                            adapter.notifyDataSetChanged();
                            getSearchData(searchStr, page);
                            recycler.refreshComplete();
                        }

                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                // Waits 1 second before fetching the next page; loadMoreComplete likewise follows
                // the send, not the reply.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(searchStr)){
                            ToastUtil.show("请输入搜索内容!");
                            recycler.loadMoreComplete();
                        }else{
                            // The page is advanced before the request; a failure steps it back,
                            // so the next load-more asks for that page again.
                            page++;
                            getSearchData(searchStr, page);
                            recycler.loadMoreComplete();
                        }
                    }
                }, 1000);
            }
        });


    }

    @Override
    protected void setListener() {
        super.setListener();
        titleBar.setOnClickListener(this);
        image_search.setOnClickListener(this);
        editText_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking for ACTION_DOWN keeps one Enter press from searching twice, once for
                // the down event and once for the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchStr = editText_search.getText().toString().trim();
                    if (TextUtils.isEmpty(searchStr)){
                        ToastUtil.show("搜索内容不能为空!");
                    }else{
                        page = 1;
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        // Clears any no-more state left by the previous search so that load-more
                        // can reach page 2 of the new one.
                        recycler.setNoMore(false);
                        getSearchData(searchStr, page);
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets to
                // handle it as well.
                return false;
            }
        });


    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.image_search:
                //点击搜索按钮
                searchStr = editText_search.getText().toString().trim();
                if (TextUtils.isEmpty(searchStr)){
                    ToastUtil.show("搜索内容不能为空!");
                }else{
                    // Same reset as the Enter handler: page 1, an empty list, the no-more state
                    // cleared, then the first request.
                    page = 1;
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    recycler.setNoMore(false);
                    getSearchData(searchStr, page);
                }
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();

    }

    //获取搜索数据
    private void getSearchData(String searchStr,int page){

        // The page parameter shadows the field, so the failure handler has to reach the field
        // through SearchActivity.this.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("search",searchStr);
        jsonObject.addProperty("page",page);

        XchuangHttpClient.get("/article/lists", jsonObject, new TypeModelHttpHandler<VideoListModel>() {
            @Override
            public void onSuccess(VideoListModel data) {

                // A reply without an articles block leaves the list and the gesture settings as
                // they were.
                if (data ==null || data.getArticles()==null){
                    return;
                }
                recycler.setPullRefreshEnabled(true);
                recycler.setLoadingMoreEnabled(true);

                List<ArticleModel> articles = data.getArticles().getData();
                if (articles != null) {
                    for (int i = 0; i < articles.size(); i++) {
                        ArticleModel articleModel = articles.get(i);
                        if (articleModel == null) {
                            continue;
                        }
                        // Type 1 gets a picture-news row. Type 2 with video_type 1 also gets a
                        // picture-news row, and type 2 with video_type 2 gets a video row. Any
                        // other combination is dropped and never reaches datas.
                        if (articleModel.getType() == 2) {
                            if (articleModel.getVideo_type() == 1) {
                                articleModel.setResLayoutId(R.layout.item_one_pic_news);
                                datas.add(articleModel);
                            } else if (articleModel.getVideo_type() == 2) {
                                articleModel.setResLayoutId(R.layout.video_layout);
                                datas.add(articleModel);
                            }
                        } else if (articleModel.getType() == 1) {
                            articleModel.setResLayoutId(R.layout.item_one_pic_news);
                            datas.add(articleModel);
                        }
                    }

                    // Compares the raw count, with nulls and dropped items included, against the
                    // server's page size. For example, per_page 10 with 7 articles marks the end,
                    // while exactly 10 allows one more load-more.
                    if (articles.size() < data.getArticles().getPer_page()){
                        recycler.setNoMore(true);
                    }
                }
                if (adapter != null) {
                    // Hands over the same datas list the adapter was built with, which now holds
                    // every page appended so far.
                    adapter.setListData(datas);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Page 1 is never lowered, so a failed first search or refresh leaves page at 1.
                if (SearchActivity.this.page > 1) {
                    SearchActivity.this.page--;
                }
                ToastUtil.show(errorMsg);
            }
        });

    }

    /**
     *收起键盘
     */
    public void hideSoftInput(){
        // Called before a result is opened so that the keyboard raised by the search box does not
        // stay up over the next screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText_search.getWindowToken(),0);
    }

}
