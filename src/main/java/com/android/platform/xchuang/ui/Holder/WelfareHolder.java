/*
 * Binds the exclusive-welfare row, which has two images: a VIP entry and a first-charge offer.
 * Both heights are forced to a quarter of the screen width, and the pictures come from the model's
 * left and right items. The holder is its own click listener and routes taps by view id. Users who
 * are not logged in are sent to the login screen first.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.WelFareModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.FirstChargeActivity;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.activity.MemberActivity;
import com.android.platform.xchuang.ui.activity.WebViewActivity;
import com.android.platform.xchuang.util.DisplayUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 *  功能：专属福利
 */
public class WelfareHolder extends RecyclerBaseHolder  implements View.OnClickListener{

    public static final int ID = R.layout.item_zw_welfare;

    private ImageView image_vip;
    private ImageView image_first_charge;

    public WelfareHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        image_vip = (ImageView) view.findViewById(R.id.image_vip);
        image_first_charge = (ImageView) view.findViewById(R.id.image_first_charge);
        ATE.apply(view, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel object, int position) {
        // A null model skips sizing and image loading, but the click listeners below are still
        // attached.
        final WelFareModel welFareModel = (WelFareModel)object;
        if(welFareModel != null) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) image_vip.getLayoutParams();
            // Integer division of the screen width, so 1080 px gives 270 px. Only the height is
            // changed; the width stays as the layout defines it.
            linearParams.height = DisplayUtil.getScreenWidth(context) / 4;// 控件的高强制设成屏幕宽度的1/4
            image_vip.setLayoutParams(linearParams);

            LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) image_first_charge.getLayoutParams();
            linearParams2.height = DisplayUtil.getScreenWidth(context) / 4;// 控件的高强制设成屏幕宽度的1/4
            image_first_charge.setLayoutParams(linearParams2);
            //VIP入口
            ImageLoadHelper.loadAsBitmapImage(welFareModel.getLeft().getPic(),
                    image_vip,R.mipmap.game_default_icon);
            //首充特惠类
            ImageLoadHelper.loadAsBitmapImage(welFareModel.getRight().getPic(),
                    image_first_charge,R.mipmap.game_default_icon);

        }
        // Set on every bind; this one holder instance handles taps on both images.
        image_vip.setOnClickListener(this);
        image_first_charge.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
       switch(view.getId()) {
           case R.id.image_vip:
              // Logged-in VIP users get a web view of the my-VIP page, whose url comes from the H5
              // url helper. Logged-in non-VIP users open the member screen.
              if(UserHelper.getIsLogin()){
                  if(UserHelper.getIsVIp()) {
                      WebViewActivity.launchActivity(context,
                              XchuangHttpClient.getH5Url("/static/personal/myVip.html", null),
                              "我的VIP");
                  } else {
                      GlobalUtil.startActivity(context, MemberActivity.class);
                  }
              } else {
                  GlobalUtil.startActivity(context, HomeLoginActivity.class);
              }
               break;
           case R.id.image_first_charge:
               // The first-charge screen opens only for logged-in users; everyone else goes to the
               // login screen.
               if(UserHelper.getIsLogin()){
                   GlobalUtil.startActivity(context, FirstChargeActivity.class);
               } else {
                   GlobalUtil.startActivity(context, HomeLoginActivity.class);
               }
               break;
        }
    }
}
