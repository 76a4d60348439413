/*
 * Binds one user row in a follow list: avatar, name and a follow toggle. Taps on the name or
 * avatar open that user's personal page. Tapping the toggle sends a follow or unfollow request for
 * that user. On success the model's is_focus flag, the toggle's selected state and a follow event
 * are updated. Failures only show the server's message.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.FollowModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.PersonalActivity;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.CircleImageView;
import com.google.gson.JsonObject;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

public class FollowHolder extends RecyclerBaseHolder {

    /**
     * Layout resource for this row, read by the adapter that creates the holder.
     */
    public static final int ID = R.layout.item_follow;

    public CircleImageView image_head;
    public TextView text_name;
    public ImageView image_add_follow;

    /**
     * @param context  context
     * @param itemView root view
     */
    public FollowHolder(Context context, View itemView) {
        super(context, itemView);
    }


    @Override
    public void createView(View itemView) {
        image_head = (CircleImageView) itemView.findViewById(R.id.image_head);
        text_name = (TextView) itemView.findViewById(R.id.text_user_name);
        image_add_follow = (ImageView) itemView.findViewById(R.id.image_add_follow);
        // Applies the app theme once, when the row's views are created.
        ATE.apply(itemView, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        final FollowModel followModel = (FollowModel) model;
        ImageLoadHelper.loadAsBitmapImage(followModel.getUrl_head(),image_head,R.mipmap.head_image);
        text_name.setText(followModel.getUser_name());
        // An is_focus value of 1 shows the toggle as selected (already following); any other value
        // shows it unselected.
        image_add_follow.setSelected(1 == followModel.getIs_focus());
        image_add_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request type comes from the toggle's current state: selected sends 2 to
                // unfollow, unselected sends 1 to follow.
                if(image_add_follow.isSelected()){
                    setFollow(2,followModel);
                }else {
                    setFollow(1,followModel);
                }
            }
        });
        // Name and avatar listeners are rebuilt on each bind so they capture the current row's
        // user id.
        setListener(followModel.getUser_id());
    }

    private void setListener(final int user_id) {
        text_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.launchActivity(context,user_id);
            }
        });
        image_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.launchActivity(context,user_id);
            }
        });
    }

    /**
     * The button state and the model's follow flag change only after the server confirms, so a
     * failed request leaves them as they were and shows the server message.
     */
    private void setFollow(final int type, final FollowModel followModel){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",type);
        // The request carries the action type and the id of the user to follow or unfollow.
        jsonObject.addProperty("focus_uid",followModel.getUser_id());
        XchuangHttpClient.get("/user/focus", jsonObject, new TypeResultHttpHandler<String>() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                // Maps the request type back to the flag: type 1 stores 1, and type 2 stores 0.
                followModel.setIs_focus(type == 1 ? 1 : 0);
                if(type ==1){
                    image_add_follow.setSelected(true);

                }else{
                    image_add_follow.setSelected(false);
                }
                // Posts a follow-success event through EventBusHelper after the model and toggle
                // are updated.
                EventBusHelper.FollowSuccess();
                ToastUtil.show(msg);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
               ToastUtil.show(errorMsg);
            }
        });
    }
}
