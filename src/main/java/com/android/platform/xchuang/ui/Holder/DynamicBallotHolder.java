/*
 * Binds a vote-type feed item by splitting one ItemDynamicModel into the models of three
 * sub-views: the header with author, follow state and read count; the ballot body; and the footer
 * with likes, comments and share. A share entity is assembled from the same item and handed to the
 * footer. The item's hide flag decides whether the footer is shown. Sub-views are found and themed
 * once in createView, then refilled on every onBind.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.BallotModel;
import com.android.platform.xchuang.Model.DynamicBottomModel;
import com.android.platform.xchuang.Model.DynamicTopModel;
import com.android.platform.xchuang.Model.ItemDynamicModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.ui.view.DetailBallotView;
import com.android.platform.xchuang.ui.view.DynamicBottomView;
import com.android.platform.xchuang.ui.view.DynamicTopView;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

public class DynamicBallotHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_dynamic_ballot;
    private DynamicBottomView dynamic_bottom_view;
    private DynamicTopView dynamic_top_view;
    private DetailBallotView detail_ballot_view;
    /**
     * Item from the latest bind; it is overwritten each time the holder is reused.
     */
    private ItemDynamicModel dynamicModel;

    public DynamicBallotHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        dynamic_bottom_view = (DynamicBottomView) view.findViewById(R.id.dynamic_bottom_view);
        dynamic_top_view = (DynamicTopView) view.findViewById(R.id.dynamic_top_view);
        detail_ballot_view = (DetailBallotView) view.findViewById(R.id.ballot_detail_view);
        ATE.apply(view, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel recyclerBaseModel, int position) {
        dynamicModel = (ItemDynamicModel) recyclerBaseModel;


        // A fresh header model is built on every bind, copying only the fields the header needs,
        // including the read count and the event-bus refresh and detail-page flags.
        DynamicTopModel dynamicTopModel = new DynamicTopModel();
        dynamicTopModel.setCircle_type(dynamicModel.getCircle_type());
        dynamicTopModel.setDynamic_type(dynamicModel.getType());
        dynamicTopModel.setDynamic_id(dynamicModel.getId());
        dynamicTopModel.setUser_name(dynamicModel.getUser_name());
        dynamicTopModel.setUser_icon(dynamicModel.getImage_url());
        dynamicTopModel.setIs_focus(dynamicModel.getIs_focus());
        dynamicTopModel.setDynamic_time(dynamicModel.getDynamic_time());
        dynamicTopModel.setUser_gender(dynamicModel.getGender());
        dynamicTopModel.setUser_id(dynamicModel.getUid());
        dynamicTopModel.setBrowse_num(dynamicModel.getTotal_reads());
        dynamicTopModel.setRefreshFormEventBusMsg(dynamicModel.isRefreshFormEventBusMsg());
        dynamicTopModel.setDetailPage(dynamicModel.isDetailPage());
        dynamic_top_view.setData(dynamicTopModel);

        // The ballot model is taken from the item and written in place with the item's text, list
        // position and circle type before the ballot view reads it.
        BallotModel ballotModel = dynamicModel.getBallotModel();
        ballotModel.setBallot_content(dynamicModel.getDynamic_content());
        ballotModel.setPosIndex(position);
        ballotModel.setCircle_type(dynamicModel.getCircle_type());
        detail_ballot_view.setData(ballotModel);

        ShareInfoEntity mShareInfoEntity = new ShareInfoEntity();
        mShareInfoEntity.setTitle(dynamicModel.getBallotModel().getBallot_title());
        mShareInfoEntity.setImgUrl(dynamicModel.getImage_url());
        // Null or empty item text falls back to a fixed share caption, because TextUtils.isEmpty
        // treats both cases alike.
        if(TextUtils.isEmpty(dynamicModel.getDynamic_content())){
            mShareInfoEntity.setContent("分享投票");
        }else {
            mShareInfoEntity.setContent(dynamicModel.getDynamic_content());
        }
        mShareInfoEntity.setId(dynamicModel.getId());
        // The share link is the server URL of the vote share page plus the item id as a query: id
        // 42 gives ...shareDynamicVote.html?dynamic_id=42.
        mShareInfoEntity.setUrl(ServerConfig.getServerUrl("/static/share/shareDynamicVote.html") + "?dynamic_id=" + dynamicModel.getId());

        // The share entity is built even when the footer is hidden, and only the footer consumes
        // it.
        if (dynamicModel.isWheHideBottomView()) {
            dynamic_bottom_view.setVisibility(View.GONE);
        } else {
            //下方点赞评论布局
            DynamicBottomModel dynamicBottomModel = new DynamicBottomModel();
            dynamicBottomModel.setDynamic_id(dynamicModel.getId());
            dynamicBottomModel.setCircle_type(dynamicModel.getCircle_type());
            dynamicBottomModel.setDynamic_type(dynamicModel.getType());
            dynamicBottomModel.setPosition(position);
            dynamicBottomModel.setIs_up(dynamicModel.getIs_like());
            dynamicBottomModel.setUp_num(dynamicModel.getTotal_like());
            dynamicBottomModel.setComment_num(dynamicModel.getTotal_comments());
            dynamicBottomModel.setShareInfoEntity(mShareInfoEntity);
            dynamic_bottom_view.setData(dynamicBottomModel);
            // Visibility is reset to VISIBLE because a recycled holder may have been hidden by an
            // earlier item that had the hide flag set.
            dynamic_bottom_view.setVisibility(View.VISIBLE);
        }
    }
}
