/*
 * Builds a scrolling feed for one category: the first request fills the list with a banner row, a
 * hot-players row, a hot-games row and then articles, and later pages add only articles.
 * getFeedData and getLoadMoreData both append to the shared datas list and hand it to the adapter,
 * choosing each article's row layout from its type and video_type, so the two must keep the same
 * mapping. Tapping a row opens news or video details by its layout, and opening or playing a video
 * posts a click through AddClickNum, which bumps the cached view count on success. The page field
 * drives paging, refresh empties the list first, and onPause broadcasts a stop for any playing
 * video.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.platform.xchuang.Model.ArticleModel;
import com.android.platform.xchuang.Model.CarBannerListModel;
import com.android.platform.xchuang.Model.CarBannerModel;
import com.android.platform.xchuang.Model.FeedCardModelAllTypeModel;
import com.android.platform.xchuang.Model.HotGameListModel;
import com.android.platform.xchuang.Model.HotGameModel;
import com.android.platform.xchuang.Model.HotPeopleListModel;
import com.android.platform.xchuang.Model.HotPeopleModel;
import com.android.platform.xchuang.Model.VideoListModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.BannerHolder;
import com.android.platform.xchuang.ui.Holder.HotGamesHolder;
import com.android.platform.xchuang.ui.Holder.HotPeopleHolder;
import com.android.platform.xchuang.ui.Holder.OnPicNewsHolder;
import com.android.platform.xchuang.ui.Holder.OneReGamesHolder;
import com.android.platform.xchuang.ui.Holder.VideoHolder;
import com.android.platform.xchuang.ui.activity.NewsDetailsActivity;
import com.android.platform.xchuang.ui.activity.VideoDetailsActivity;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.DividerItemDecoration;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;
import com.shuyu.gsyvideoplayer.listener.ClickPlayBtnListener;

import java.util.ArrayList;
import java.util.List;

/*  信息列表、视频列表*/
public class FeedCardFragment extends SimpleBaseFragment {
    private XRecyclerView recycler;
    private CommonRecyclerAdapter adapter;
    /**
     * Backing list shared with the adapter; every element carries the layout id that picks its
     * holder.
     */
    private List<RecyclerBaseModel> datas = new ArrayList<>();

    /**
     * Category id read from the arguments and sent as category_id with both list requests.
     */
    private String typeId;//类别ID
    private View view;
    /**
     * One-based page for /article/lists; getFeedData does not send it but uses page == 1 to decide
     * the top flag.
     */
    private int page = 1;

    /**
     * 参数设置 参数
     *
     * @return fragment
     */
    public static FeedCardFragment getInstance(String typeId) {
        FeedCardFragment fragment = new FeedCardFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onFragmentCreated; without arguments typeId stays
        // null.
        bundle.putString("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建视图
     *
     * @return view
     */
    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
        }
        view = inflater.inflate(R.layout.item_fragment, container, false);
        return view;
    }


    /**
     * 初始化
     */
    @Override
    protected void initView() {
        recycler = (XRecyclerView) findViewById(R.id.recycler);

        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        // Every layout id that the loaders assign to a model must be registered here with its
        // holder.
        commonRecyclerManager.addType(R.layout.banner_layout, BannerHolder.class.getName());//轮播图
        commonRecyclerManager.addType(R.layout.item_one_pic_news, OnPicNewsHolder.class.getName());//一张图片的新闻
        commonRecyclerManager.addType(R.layout.item_hot_people, HotPeopleHolder.class.getName());//热门选手
        commonRecyclerManager.addType(R.layout.item_hot_games, HotGamesHolder.class.getName());//热门赛事
        commonRecyclerManager.addType(R.layout.video_layout, VideoHolder.class.getName());//视频
        commonRecyclerManager.addType(R.layout.item_one_recent_games, OneReGamesHolder.class.getName());//最近赛事


        //创建适配器
        adapter = new CommonRecyclerAdapter(getActivity(), commonRecyclerManager, datas);
        adapter.setShowNoData(false);

        adapter.setNeedAnimation(true);//需要动画


        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);//允许上拉刷新
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        // The divider is built with a height of 0 dp.
        recycler.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(getActivity(), 0), LinearLayoutManager.VERTICAL));//添加装饰
        recycler.setAdapter(adapter);//添加适配器
        //item点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // The click position is one ahead of the datas index, so position 1 reads
                // datas.get(0).
                final RecyclerBaseModel recyclerBaseModel = datas.get(position - 1);
                switch (recyclerBaseModel.getResLayoutId()) {
                    case R.layout.item_one_pic_news:
                        //查看新闻或视频详情
                        ArticleModel picNewsModel = (ArticleModel) recyclerBaseModel;
                        // Type 1 is news; anything else in this layout is a video shown as a news
                        // card (video_type 1), which opens video details instead.
                        if (picNewsModel.getType() == 1) {
                            Intent intent = new Intent(context, NewsDetailsActivity.class);
                            intent.putExtra("newsId", picNewsModel.getId());
                            context.startActivity(intent);
                        } else {
                            Intent video_details = new Intent(context, VideoDetailsActivity.class);
                            video_details.putExtra("videoId", picNewsModel.getId());
                            context.startActivity(video_details);
                        }
                        break;
                    case R.layout.video_layout:
                        //跳转至视频详情并播放
                        ArticleModel videoModel = (ArticleModel) recyclerBaseModel;
                        Intent video_details = new Intent(context, VideoDetailsActivity.class);
                        //传递视频参数给播放界面
                        video_details.putExtra("focus_uid", videoModel.getUser_id());
                        video_details.putExtra("videoId", videoModel.getId());
                        context.startActivity(video_details);
                        // Opening a video counts as one click of type 1, keyed by the article id.
                        AddClickNum(position, 1, videoModel.getId());
                        break;
                    case R.layout.item_hot_people:
                        // Hot-player and hot-game rows only cast the model; tapping them opens
                        // nothing.
                        HotPeopleListModel hotPeopleListModel = (HotPeopleListModel) recyclerBaseModel;
                        break;
                    case R.layout.item_hot_games:
                        HotGameListModel hotGameListModel = (HotGameListModel) recyclerBaseModel;
                        break;
                }

            }
        });


        //回调函数
        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getFeedData only appends, so the list is emptied and the adapter told
                        // before the reload; otherwise the banner and the other blocks would
                        // appear twice.
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        // Resetting page makes the first article of the reload carry the top flag
                        // again.
                        page = 1;
                        getFeedData(typeId);
                        // refreshComplete runs as soon as the request starts, 2 seconds after the
                        // pull, not when the reply arrives.
                        recycler.refreshComplete();
                    }
                }, 2000);            //refresh data here
            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        // page is incremented first and passed in. A failed load lowers it again,
                        // so the next load retries the same number.
                        getLoadMoreData(typeId, page);
                        // The footer is released right after the request starts, not when its
                        // reply arrives.
                        recycler.loadMoreComplete();
                    }
                }, 1000);
            }
        });
    }


    @Override
    protected void initData() {
        //获取最新的不同类别的信息
        getFeedData(typeId);
        // The loading dialog is closed by getFeedData's success and failure handlers alike.
        DialogUtil.showLoadingMessage(context, getString(R.string.dialog_loading), true);
    }

    /**
     * 通过类别ID获取新闻列表
     */
    private void getFeedData(String typeId) {
        JsonObject jsonObject = new JsonObject();
        // No page is sent to /article; later pages come from getLoadMoreData and /article/lists.
        jsonObject.addProperty("category_id", typeId);
        XchuangHttpClient.get("/article", jsonObject, new TypeModelHttpHandler<FeedCardModelAllTypeModel>() {
            @Override
            public void onSuccess(FeedCardModelAllTypeModel data) {
                if (data != null) {
                    //获取轮播图新闻 start
                    List<CarBannerModel> bannerlist = data.getBanner();
                    // Each block (banner, players, games) becomes a single row wrapping its whole
                    // list, and an empty or missing block adds no row.
                    if (bannerlist != null && bannerlist.size() > 0) {//存在数据
                        CarBannerListModel carBannerListModel = new CarBannerListModel();
                        carBannerListModel.setBannerList(bannerlist);
                        carBannerListModel.setResLayoutId(R.layout.banner_layout);//设置类型
                        datas.add(carBannerListModel);
                    }
                    //获取轮播图新闻 end

                    //获取热门选手 start
                    List<HotPeopleModel> playerList = data.getPlayers();
                    if (playerList != null && playerList.size() > 0) {//存在数据
                        HotPeopleListModel hotPeopleListModel = new HotPeopleListModel();
                        hotPeopleListModel.setHotPeopleModelList(playerList);
                        hotPeopleListModel.setResLayoutId(R.layout.item_hot_people);//设置类型
                        datas.add(hotPeopleListModel);
                    }
                    //获取热门选手 end

                    //获取热门赛事 start
                    List<HotGameModel> gameList = data.getHot_race();
                    if (gameList != null && gameList.size() > 0) {//存在数据
                        HotGameListModel hotGameListModel = new HotGameListModel();
                        hotGameListModel.setHotGameModelList(gameList);
                        hotGameListModel.setResLayoutId(R.layout.item_hot_games);//设置类型
                        datas.add(hotGameListModel);
                    }
                    //获取热门赛事 end

                    //获取首页文章列表 start
                    List<ArticleModel> articles = data.getArticles();
                    if (articles != null) {
                        for (int i = 0; i < articles.size(); i++) {
                            ArticleModel articleModel = articles.get(i);
                            // Only the first article of a page-1 load is flagged as top; with page
                            // 1 and three articles the flags are true, false, false.
                            if (i == 0 && page == 1) {
                                //第一条设置置顶标识为true
                                articleModel.setWhe_Show_top(true);
                            } else {
                                articleModel.setWhe_Show_top(false);
                            }
                            if (articleModel != null) {//为新闻或者视频
                                // Layout choice: type 1 articles and video_type 1 videos use the
                                // single-picture news card, video_type 2 videos use the player row
                                // with the click listener, and any other combination is skipped.
                                if (articleModel.getType() == 2) {
                                    //视频video_type=1为爆料类  video_type==2为普通视频
                                    if (articleModel.getVideo_type() == 1) {
                                        articleModel.setResLayoutId(R.layout.item_one_pic_news);//设置布局文件  视频的封面图+标题+显示浏览数量
                                        datas.add(articleModel);
                                    } else if (articleModel.getVideo_type() == 2) {
                                        articleModel.setResLayoutId(R.layout.video_layout);
                                        // The listener lets the player row report a play press
                                        // back to AddClickNum.
                                        articleModel.setListener(listener);
                                        datas.add(articleModel);
                                    }
                                } else if (articleModel.getType() == 1) {
                                    articleModel.setResLayoutId(R.layout.item_one_pic_news);//设置布局文件  显示封面+标题+浏览数量
                                    datas.add(articleModel);
                                }
                            }
                        }
                    }
                    //获取首页文章列表 end
                    if (adapter != null) {
                        // setListData receives the same datas instance the adapter was built with.
                        adapter.setListData(datas);//刷新数据
                    }
                }
                DialogUtil.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure the list is left as it was; only the dialog is closed.
                DialogUtil.dismiss();
            }
        });
    }


    // 获取分页数据
    private void getLoadMoreData(String category_id, int page) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("category_id", category_id);
        jsonObject.addProperty("page", page);
        XchuangHttpClient.get("/article/lists", jsonObject, new TypeModelHttpHandler<VideoListModel>() {
            @Override
            public void onSuccess(VideoListModel data) {
                // A reply without articles adds nothing, and page stays at the raised value.
                if (data != null && data.getArticles() != null) {
                    List<ArticleModel> articles = data.getArticles().getData();
                    if (articles != null) {
                        for (int i = 0; i < articles.size(); i++) {
                            ArticleModel articleModel = articles.get(i);
                            if (articleModel != null) {
                                //为新闻或者视频  类型 1=>新闻，2=>视频
                                if (articleModel.getType() == 2) {
                                    //普通视频有两种类型 video_type=1=>爆料类 已经映射为新闻(显示浏览数) ,video_type=2=>普通视频
                                    if (articleModel.getVideo_type() == 1) {//爆料类
                                        articleModel.setResLayoutId(R.layout.item_one_pic_news);//设置布局文件  视频的封面图+标题+显示浏览数量
                                        datas.add(articleModel);
                                    } else if (articleModel.getVideo_type() == 2) {//普通视频
                                        articleModel.setResLayoutId(R.layout.video_layout);//设置布局文件
                                        articleModel.setListener(listener);
                                        datas.add(articleModel);
                                    }
                                } else if (articleModel.getType() == 1) {//新闻
                                    articleModel.setResLayoutId(R.layout.item_one_pic_news);//设置布局文件  显示封面+标题+浏览数量
                                    datas.add(articleModel);
                                }
                            }
                        }
                        //如果返回的文章数量小于每页数量，则没有更多
                        if (articles.size() < data.getArticles().getPer_page()) {
                            recycler.setNoMore(true);
                        }
                    }
                    if (adapter != null) {
                        adapter.setListData(datas);//刷新数据
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The parameter shadows the field, so the field is reached through
                // FeedCardFragment.this and set one below the page this request asked for: a
                // failed page 3 leaves the field at 2, and the next pull asks for page 3 again.
                FeedCardFragment.this.page = page - 1;
                ToastUtil.show(errorMsg);
            }
        });
    }

    //添加点击量
    private void AddClickNum(final int position, int type, int channel_id) {
        // The same one-ahead offset as the click handler applies, so datas must hold at least
        // position items when this is called.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);//1=>代表新闻或者普通视频，2=>爆料类视频，null=代表搜索详情
        jsonObject.addProperty("channel_id", channel_id);
        // The item is taken by adapter position when the video is tapped, so a refresh before the
        // reply cannot move it.
        final RecyclerBaseModel recyclerBaseModel = datas.get(position - 1);

        XchuangHttpClient.get("/article/click", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                ArticleModel videoModel = (ArticleModel) recyclerBaseModel;
                // Success only raises the cached count by one on this model; nothing here asks the
                // adapter to redraw.
                videoModel.setViewed_time(videoModel.getViewed_time() + 1);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    // 列表中点击播放时添加点击量
    ClickPlayBtnListener listener = new ClickPlayBtnListener() {
        @Override
        public void onClickPlayBtnListener(int position, int channel_id) {
            AddClickNum(position, 1, channel_id);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (null != adapter) {
            // Hands the list back to the adapter on every resume, including the first start.
            adapter.setListData(datas);//刷新数据
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止播放视频
        Intent mIntent = new Intent("stop_play_video_broadcast_receiver");
        // The action string must match the one the player side listens for.
        context.sendBroadcast(mIntent);
    }


}
