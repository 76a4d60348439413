/*
 * Binds one comment row of an event page: avatar, nickname, like count, text and time, plus a like
 * button and a report menu. createView looks up the views and attaches both click listeners once.
 * onBind stores the bound model in the comment field, and the listeners read that field when
 * tapped. A like is sent to the server only for a logged-in user and only while the button is not
 * selected. The success callback then updates the model and, when the row still shows that
 * comment, the button and the count.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.Model.CommentDetailsModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.activity.ReportActivity;
import com.android.platform.xchuang.ui.view.Dialog.OnDialogItemClickListener;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.google.gson.JsonObject;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

public class EventCommentHolder extends RecyclerBaseHolder{

    /**
     * Layout resource this holder inflates, exposed for the adapter that creates the holder.
     */
    public static final int ID = R.layout.item_event_comment;
    private ImageView iv_head,iv_zan;
    private TextView tv_name,tv_num,tv_content,tv_comment_time,tv_report;
    /**
     * Model last passed to onBind; the listeners set in createView read it at click time, so they
     * always act on the row's current comment.
     */
    private CommentDetailsModel comment;
    /**
     * @param context  context
     * @param itemView root view
     */
    public EventCommentHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View itemView) {
        iv_head = itemView.findViewById(R.id.iv_head);
        iv_zan = itemView.findViewById(R.id.iv_zan);
        tv_name = itemView.findViewById(R.id.tv_name);
        tv_num = itemView.findViewById(R.id.tv_num);
        tv_content = itemView.findViewById(R.id.tv_content);
        tv_comment_time = itemView.findViewById(R.id.tv_comment_time);
        tv_report = itemView.findViewById(R.id.tv_report);
        // Listeners are attached once here rather than in onBind, because they read comment when
        // tapped instead of capturing a model.
        setListener();
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        comment = (CommentDetailsModel) model;
        if(comment != null){
            ImageLoadHelper.loadAsBitmapImage(comment.getAvatar(),iv_head,R.mipmap.head_image);

            // An isLike of 1 marks the comment as already liked by this user; any other value
            // shows the button unselected with no tint.
            if(comment.getIsLike() == 1){
                iv_zan.setSelected(true);
                // Uses the theme's primary color, falling back to the app's global_color resource
                // when the theme reports 0.
                iv_zan.setColorFilter(Config.getPrimaryColor() == 0?(context.getResources().getColor(R.color.global_color)):Config.getPrimaryColor() );
            }else{
                iv_zan.setSelected(false);
                iv_zan.clearColorFilter();
            }
            tv_name.setText(comment.getNick_name());
            // Appending an empty string turns the like count into a String before it is shown.
            tv_num.setText(comment.getTotal_like()+"");
            tv_content.setText(comment.getContent());
            tv_comment_time.setText(comment.getHuman_time());
        }
    }

    private void setListener() {
        iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(UserHelper.getIsLogin()){
                    if(comment != null){
                        // Liking is one-way: a selected button ignores taps, so there is no unlike
                        // request.
                        if(!iv_zan.isSelected()){
                            getZan(comment);
                        }
                    }
                }else {
                    // A user who is not logged in is sent to the login screen and nothing is sent
                    // to the server.
                    Intent intent =new Intent(context, HomeLoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu gets three labels; a callback with position 0 opens the report screen
                // for the bound comment, and other positions do nothing.
                DialogUtil.showBottomMenuDialog(context, false, new String[]{"", "举报", "取消"}, new OnDialogItemClickListener(){
                    @Override
                    public void onItemClickListener(int position) {
                        switch (position) {
                            case 0:
                                // Passes 5 and the id of the comment bound at the moment of the
                                // tap.
                                ReportActivity.launchActivity(context,5,comment.getId());
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the like for the tapped comment; failures are silently ignored.
     */
    private void getZan(final CommentDetailsModel liked) {
        JsonObject jsonObject = new JsonObject();
        // The server identifies the comment to like only by its id.
        jsonObject.addProperty("comment_id",liked.getId());
        XchuangHttpClient.get("/comment/like", jsonObject, new TypeResultHttpHandler<String>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess(int statusCode, String msg) {
                // The like is kept in the tapped model too, so a rebind still shows it; the views
                // change only while the row still shows that comment.
                liked.setIsLike(1);
                liked.setTotal_like(liked.getTotal_like()+1);
                // Reference comparison: comment is replaced whenever the recycled row is bound to
                // another model.
                if(liked != comment){
                    return;
                }
                iv_zan.setSelected(true);
                iv_zan.setColorFilter(Config.getPrimaryColor() == 0?(context.getResources().getColor(R.color.global_color)):Config.getPrimaryColor() );
                tv_num.setText(comment.getTotal_like()+"");
            }
        });
    }
}
