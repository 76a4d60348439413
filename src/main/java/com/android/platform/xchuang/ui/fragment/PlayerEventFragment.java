/*
 * Shows the players enrolled in one match as a paged list, with the match name and the enrolment
 * count above it. getPlayerList requests the page held in the page field, and its callback fills
 * datas, which backs the adapter. Pull-to-refresh sets the page to 1 and load-more raises it
 * before the call. A first-page reply replaces the list and the header texts, later pages are
 * appended, and an empty first page shows a single no-data row.
 */
package com.android.platform.xchuang.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.platform.xchuang.Model.EventPlayerAllModel;
import com.android.platform.xchuang.Model.EventPlayerDetailsModel;
import com.android.platform.xchuang.Model.NodataModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.Holder.NoDataHolder;
import com.android.platform.xchuang.ui.Holder.PlayerHoler;
import com.android.platform.xchuang.ui.base.SimpleBaseFragment;
import com.android.platform.xchuang.util.DialogUtil;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.shuyu.common.CommonRecyclerAdapter;
import com.shuyu.common.CommonRecyclerManager;
import com.shuyu.common.listener.OnItemClickListener;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;

public class PlayerEventFragment extends SimpleBaseFragment {

    private TextView tv_event_apply_num, tv_event_title;
    private XRecyclerView recycler;
    private View view;
    private CommonRecyclerAdapter adapter;
    private List<RecyclerBaseModel> datas = new ArrayList<>();
    private int page = 1;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int event_id;

    public static PlayerEventFragment getInstance(int event_id) {
        PlayerEventFragment fragment = new PlayerEventFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("event_id", event_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onFragmentCreated(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            event_id = getArguments().getInt("event_id");
        }
        view = inflater.inflate(R.layout.frgment_event_player, container, false);
        return view;
    }

    @Override
    protected void initView() {

        tv_event_apply_num = (TextView) findViewById(R.id.tv_event_apply_num);
        tv_event_title = (TextView) findViewById(R.id.tv_event_title);
        recycler = (XRecyclerView) findViewById(R.id.recycler);

        // Both layouts are registered because datas can hold player rows or the single NodataModel
        // row.
        CommonRecyclerManager commonRecyclerManager = new CommonRecyclerManager();
        commonRecyclerManager.addType(R.layout.item_event_player, PlayerHoler.class.getName());
        commonRecyclerManager.addType(R.layout.no_data, NoDataHolder.class.getName());

        adapter = new CommonRecyclerAdapter(getActivity(), commonRecyclerManager, datas);

        recycler.setPullRefreshEnabled(true);
        recycler.setLoadingMoreEnabled(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {

            }
        });

        recycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh does not clear datas here; the page-1 reply clears it in
                        // onSuccess.
                        page = 1;
                        getPlayerList(event_id);
                        // refreshComplete runs right after the request is sent, not when its reply
                        // arrives.
                        recycler.refreshComplete();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getPlayerList(event_id);
                        recycler.loadMoreComplete();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initData() {

        // The request goes out before the loading dialog is shown; onSuccess and onFailure both
        // dismiss it.
        getPlayerList(event_id);
        DialogUtil.showLoadingMessage(context, getString(R.string.dialog_loading), true);

    }

    /**
     * The page is read from the field twice: once when the request is built and again when
     * onSuccess tests for page 1.
     */
    private void getPlayerList(int event_id) {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("unline_match_id", event_id);
        jsonObject.addProperty("page", page);

        XchuangHttpClient.get("/unline_match/enroll_list", jsonObject, new TypeModelHttpHandler<EventPlayerAllModel>() {


            @Override
            public void onSuccess(EventPlayerAllModel data) {

                if (data != null) {

                    // On page 1 the list is emptied and the header is set. The count is put into
                    // the string resource with String.format and the result is parsed as HTML, so
                    // the resource may carry markup.
                    if (page == 1) {
                        datas.clear();
                        tv_event_title.setText(data.getMatch_name());
                        String event_player_num = context.getString(R.string.event_apply_people_num);

                        event_player_num = String.format(event_player_num, data.getCount());
                        tv_event_apply_num.setText(Html.fromHtml(event_player_num));
                    }

                    // faker_data rows are placed before the players of list, and they are added
                    // for any page that returns them, not only the first.
                    if (data.getFaker_data() != null && data.getFaker_data().size() > 0) {
                        List<EventPlayerDetailsModel> players = data.getFaker_data();

                        for (int i = 0; i < players.size(); i++) {
                            EventPlayerDetailsModel model = players.get(i);
                            model.setResLayoutId(R.layout.item_event_player);
                            datas.add(model);
                        }
                    }

                    if (data.getList() != null && data.getList().getPlayers() != null && data.getList().getPlayers().size() > 0) {

                        List<EventPlayerDetailsModel> players = data.getList().getPlayers();

                        for (int i = 0; i < players.size(); i++) {
                            EventPlayerDetailsModel model = players.get(i);
                            model.setResLayoutId(R.layout.item_event_player);
                            datas.add(model);
                        }

                        // Only the list players are compared with per_page: with per_page 20 and
                        // 15 players, 15 < 20 ends load-more. faker_data rows don't count, and a
                        // page with no list players leaves load-more on.
                        if (players.size() < data.getList().getPer_page()) {
                            recycler.setNoMore(true);
                        }
                    }

                    // After a page-1 reply with neither faker_data nor list players, datas is
                    // empty and gets one NodataModel row using the no_data layout. A later empty
                    // page adds nothing.
                    if (datas.size() <= 0 && page == 1) {
                        datas.clear();
                        NodataModel nodataModel = new NodataModel();
                        nodataModel.setNoData("暂时无报名选手");
                        nodataModel.setResLayoutId(R.layout.no_data);
                        datas.add(nodataModel);
                    }

                    if (adapter != null) {
                        adapter.setListData(datas);
                    }
                }
                // The dialog is dismissed even when data is null, and in that case the list stays
                // as it was.
                DialogUtil.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                // A failed load-more lowers the page again, so the next load asks for it anew.
                if (page > 1) {
                    page--;
                }
                DialogUtil.dismiss();
            }
        });
    }

}
