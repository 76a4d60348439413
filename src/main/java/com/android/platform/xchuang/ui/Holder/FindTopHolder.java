/*
 * Shows the four shortcut entries at the top of the discover list and routes taps on them. The
 * holder is its own click listener: onBind attaches it to all four text views, and onClick picks a
 * screen from the tapped view's id and the login state held by UserHelper. The bound model is not
 * used.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.FirstChargeActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.activity.MemberActivity;
import com.android.platform.xchuang.ui.activity.RechargeActivity;
import com.android.platform.xchuang.ui.activity.WebViewActivity;
import com.android.platform.xchuang.util.GlobalUtil;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * Acting as the listener itself lets onClick dispatch on view id instead of using one anonymous
 * listener per entry.
 */
public class FindTopHolder extends RecyclerBaseHolder implements View.OnClickListener {

    public static final int ID = R.layout.item_find_top;
    public TextView text_tel_fare,text_first,text_vip,text_game;

    /**
     * @param context  context
     * @param itemView root view
     */
    public FindTopHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View itemView) {
        text_tel_fare = (TextView) itemView.findViewById(R.id.text_find_tel_fare);
        text_first = (TextView) itemView.findViewById(R.id.text_find_first);
        text_vip = (TextView) itemView.findViewById(R.id.text_find_vip);
        text_game = (TextView) itemView.findViewById(R.id.text_find_game);
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        // Reattaching the same listener on every bind only replaces the previous one.
        text_tel_fare.setOnClickListener(this);
        text_first.setOnClickListener(this);
        text_vip.setOnClickListener(this);
        text_game.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_find_tel_fare:
                // Each entry that needs an account sends a user who is not logged in to the login
                // screen instead.
                if(UserHelper.getIsLogin()){
                    GlobalUtil.startActivity(context,RechargeActivity.class);
                }else{
                    GlobalUtil.startActivity(context,HomeLoginActivity.class);
                }
                break;
            case R.id.text_find_first:
                if(UserHelper.getIsLogin()){
                    GlobalUtil.startActivity(context,FirstChargeActivity.class);
                }else{
                    GlobalUtil.startActivity(context,HomeLoginActivity.class);
                }
                break;
            case R.id.text_find_vip:
                if(UserHelper.getIsLogin()){
                    // Logged-in VIP users get the VIP web page built from the H5 URL; other users
                    // get the membership screen.
                    if(UserHelper.getIsVIp()){
                        WebViewActivity.launchActivity(context, XchuangHttpClient.getH5Url("/static/personal/myVip.html", null),"我的VIP");
                    }else{
                        GlobalUtil.startActivity(context,MemberActivity.class);
                    }
                }else{
                    GlobalUtil.startActivity(context,HomeLoginActivity.class);
                }
                break;
            case R.id.text_find_game:
                // Taps on the game entry are accepted but do nothing.
                break;
        }
    }


}
