/*
 * Binds a post row with an avatar, name, time, content, and a like button with its count. The
 * holder keeps the last bound model and position in fields, and the click listener reads them at
 * tap time. A tap by a logged-in user on an unselected button calls the like endpoint. On success
 * it marks the button, shows the count plus one and posts an event carrying the new like state.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.Model.CircleItemFocusChangeModel;
import com.android.platform.xchuang.Model.PostItemModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.view.CircleImageView;
import com.google.gson.JsonObject;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 帖子
 */
public class PostHolder extends RecyclerBaseHolder {
    public static final int ID = R.layout.post_item_layout;

    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_detals_info;
    private ImageView iv_new_post_tag;
    private TextView tv_num;
    private TextView tv_content;
    private ImageView iv_zan;
    private View view_line;
    /**
     * Written on every bind and read by the click listener. It is null until the first bind, which
     * the listener checks for.
     */
    private PostItemModel postItemModel;
    private int position;

    public PostHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View view) {
        view_line = view.findViewById(R.id.view_line);
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_detals_info = (TextView) view.findViewById(R.id.tv_detals_info);
        iv_new_post_tag = (ImageView) view.findViewById(R.id.iv_new_post_tag);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Set only once here, because it reads postItemModel and position at click time rather
        // than at attach time.
        setListener();
        ATE.apply(view, MyApp.getATEKey());
    }

    private void setListener() {
        iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to the login screen instead of liking. A selected button
                // ignores taps, so a liked post isn't liked again from this row.
                if (UserHelper.getIsLogin()) {
                    if (postItemModel != null) {
                        if (!iv_zan.isSelected()){
                           getZan(postItemModel, position);
                        }
                    }
                } else {
                    Intent intent = new Intent(context, HomeLoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBind(RecyclerBaseModel model, final int position) {
        // Stored so that getZan gets the position the row had when it was tapped.
        this.position=position;
        postItemModel = (PostItemModel) model;
        ImageLoadHelper.loadAsBitmapImage(postItemModel.getAvatar(), iv_head);
        tv_name.setText(postItemModel.getNick_name());
        tv_detals_info.setText(postItemModel.getHuman_time());
        if (position == 0) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }
        // A like flag of 1 selects and tints the button. Any other value clears both, so a reused
        // view drops the earlier item's state.
        if (postItemModel.getIslike() == 1) {//点赞
            iv_zan.setSelected(true);
            // When the theme's primary color is 0, the app's global color is used instead; any
            // nonzero value is used as is.
            iv_zan.setColorFilter(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
        } else {
            iv_zan.setSelected(false);
            iv_zan.clearColorFilter();
        }
        // The new-post tag is hidden on every bind, and INVISIBLE keeps its space in the layout.
        iv_new_post_tag.setVisibility(View.INVISIBLE);
        tv_num.setText(postItemModel.getTotal_like() + "");
        tv_content.setText(postItemModel.getContent());

    }

    //点赞
    private void getZan(final PostItemModel postItemModel, final int position) {
        // Sent as a GET to /comment/like with the comment id. The success callback does not read
        // the response data.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("comment_id", postItemModel.getId());
        XchuangHttpClient.get("/comment/like", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int code, String data) {
                iv_zan.setSelected(true);
                iv_zan.setColorFilter(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                // The display shows the stored count plus one; the list writes the new count into
                // the model when it gets the event below.
                tv_num.setText((postItemModel.getTotal_like()+1)+"");
                CircleItemFocusChangeModel circleItemFocusChangeModel=new CircleItemFocusChangeModel();
                // The model and position are the ones tapped, even if the view was rebound to
                // another item before the response arrived.
                circleItemFocusChangeModel.setPosition(position);
                circleItemFocusChangeModel.setIs_like(1);
                // For example, a stored count of 7 sends 8, with like flag 1 and the tapped
                // position.
                circleItemFocusChangeModel.setTotal_like(postItemModel.getTotal_like()+1);
                //发送
                EventBusHelper.sendPostDetailZan(circleItemFocusChangeModel);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });


    }
}
