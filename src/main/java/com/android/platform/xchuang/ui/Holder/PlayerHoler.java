/*
 * Binds one event player row: a 1-based rank from the adapter position, the player's name and
 * phone, the model's name field in the location view, and an avatar with a default head image.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.Model.EventPlayerDetailsModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.view.CircleImageView;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 赛事选手
 */
public class PlayerHoler extends RecyclerBaseHolder {
    public static final int ID = R.layout.item_event_player;

    private TextView tv_order,tv_user_name,tv_user_mobile,tv_event_location;
    private CircleImageView iv_user_icon;

    public PlayerHoler(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View view) {
        tv_order= (TextView) view.findViewById(R.id.tv_order);
        tv_user_name= (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_mobile= (TextView) view.findViewById(R.id.tv_user_mobile);
        tv_event_location= (TextView) view.findViewById(R.id.tv_event_location);
        iv_user_icon= (CircleImageView) view.findViewById(R.id.iv_user_icon);
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        EventPlayerDetailsModel player= (EventPlayerDetailsModel) model;
        // The rank is the adapter position plus one, so position 0 shows 1 and position 9 shows
        // 10. Concatenating the empty string turns the int into text, because setText with a bare
        // int is read as a resource id.
        tv_order.setText((position+1)+"");
        tv_user_name.setText(player.getPlayer_name());
        tv_user_mobile.setText(player.getPlayer_mobile());
        tv_event_location.setText(player.getName());
        ImageLoadHelper.loadAsBitmapImage(player.getAvatar(),iv_user_icon,R.mipmap.head_image);
    }
}
