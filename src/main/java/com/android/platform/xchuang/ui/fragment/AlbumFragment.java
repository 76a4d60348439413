/*
 * Shows one user's picture album as a list with pull-to-refresh and load-more, one row per time
 * key returned by /user/pictures. getInstance stores the user id, onFragmentCreated reads it back,
 * initView wires the list and its refresh and load-more callbacks, and initData makes the first
 * request. Each request sends user_id and the shared page counter. The response is merged into
 * datas, the list the adapter renders, so pictures for a time that is already shown are appended
 * to that row. An empty first page swaps the list for a placeholder image.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.platform.xchuang.Model.AlbumMapModel;
import com.android.platform.xchuang.Model.AlbumModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.AlbumHolder;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.ui.widget.scrolllayout.ScrollableHelper;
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

/**
 * 个人相册
 */

public class AlbumFragment extends SimpleBaseFragment implements ScrollableHelper.ScrollableContainer {
    private CommonRecyclerAdapter adapter;
    private XRecyclerView recyclerView;
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    private ImageView image_not_pic;
    private int user_id;
    /**
     * Next page to request, starting at 1: refresh resets it, load more advances it, and a failed
     * request steps it back but never below 1.
     */
    private int page = 1;

    /**
     * The id of the user whose album is shown goes into the arguments under "user_id";
     * onFragmentCreated reads it back from there.
     */
    public static AlbumFragment getInstance(int user_id) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", user_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // getArguments is used without a null check, so the fragment has to be built through
        // getInstance; a missing key reads as 0.
        user_id = getArguments().getInt("user_id");
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    protected void initView() {
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_list);
        image_not_pic = (ImageView) findViewById(R.id.image_not_pic);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        commonRecyclerManager.addType(R.layout.item_album, AlbumHolder.class.getName());
        adapter = new CommonRecyclerAdapter(getActivity(),commonRecyclerManager,datas,"");
        adapter.setShowNoData(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Zero-dip divider, so the rows are not spaced apart.
        recyclerView.addItemDecoration(new DividerItemDecoration(GlobalUtil.dip2px(getActivity(),0), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {

            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After 2000 ms, refresh goes back to page 1 and empties both datas and the
                // adapter before requesting, so the new first page builds fresh rows instead of
                // merging into old ones.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        datas.clear();
                        adapter.notifyDataSetChanged();
                        getPersonalAlbum();
                        recyclerView.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                // After 1000 ms, load more requests the next page; onSuccess in getPersonalAlbum
                // merges its groups into datas.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page moves forward before the request; a failed load moves it back.
                        page++;
                        getPersonalAlbum();
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);

            }
        });

    }

    @Override
    protected void initData() {
        // First load, with page still 1.
        getPersonalAlbum();
    }

    /*
     * 获取个人相册数据
     */
    private void getPersonalAlbum(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", user_id);
        jsonObject.addProperty("page", page);
        XchuangHttpClient.get("/user/pictures", jsonObject, new TypeModelHttpHandler<AlbumMapModel>() {
            @Override
            public void onSuccess(AlbumMapModel data) {
                // A response counts as empty when it is null, has no format_data map, or the map
                // has no entries.
                if(data != null && data.getFormat_data() != null && data.getFormat_data().size() > 0){
                    // Each key is a time label whose pictures get merged. For example, if datas
                    // holds rows A and B and the response carries B and C, B's pictures are added
                    // to the existing B row and C becomes a new row at the end.
                    for(String key : data.getFormat_data().keySet()){
                        boolean update = false;
                        if(datas.size()>0){
                            for (int i = 0;i<datas.size();i++) {
                                // The cast holds because the code here only ever adds AlbumModel
                                // rows to datas.
                                AlbumModel albumModel = (AlbumModel) datas.get(i);
                                if(albumModel.getTime().equals(key)) {
                                    albumModel.addList(data.getFormat_data().get(key));
                                    update = true;
                                }
                            }
                            if(update == false){
                                // No row has this time yet, so a new one is created using
                                // item_album, the layout registered with the recycler manager in
                                // initView.
                                AlbumModel imageModel = new  AlbumModel();
                                imageModel.setTime(key);
                                imageModel.setList(data.getFormat_data().get(key));
                                imageModel.setResLayoutId(R.layout.item_album);
                                datas.add(imageModel);
                            }

                        }
                        else {
                            // With datas empty there is nothing to merge into, so every key
                            // becomes a new row.
                            AlbumModel imageModel = new  AlbumModel();
                            imageModel.setTime(key);
                            imageModel.setList(data.getFormat_data().get(key));
                            imageModel.setResLayoutId(R.layout.item_album);
                            datas.add(imageModel);
                        }
                    }
                }
                else {
                    // An empty first page means the user has no pictures. The placeholder replaces
                    // the list, showing the own-album image when user_id matches the logged-in
                    // user and the other-user image otherwise.
                    if(page == 1){
                        image_not_pic.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        if(user_id == UserHelper.getUserId()){
                            image_not_pic.setBackgroundResource(R.mipmap.oneself_not_pic);
                        }else {
                            image_not_pic.setBackgroundResource(R.mipmap.personal_not_pic);
                        }
                    }
                    else {
                        // An empty later page ends paging: the list stays visible and load more is
                        // turned off.
                        image_not_pic.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setNoMore(true);
                    }

                }


                // The adapter receives datas after both filled and empty responses, so it
                // re-renders either way.
                if(adapter != null){
                    adapter.setListData(datas);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Undoes the load-more increment, so the next load more asks for the same page
                // again; page 1 is left as it is.
                if (page > 1) {
                    page--;
                }
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    public View getScrollableView() {
        // Hands the recycler view to the scroll container as its scrollable view.
        return recyclerView;
    }
}
