/*
 * Shows a single banner picture whose height is half the screen width. Tapping it opens a fixed
 * web page, whatever the bound model holds.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.platform.xchuang.Model.FindTopModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.activity.WebJSViewActivity;
import com.android.platform.xchuang.util.DisplayUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

public class FindOnePicHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_find_one_pic;
    ImageView image_pic;

    /**
     * @param context  context
     * @param itemView root view
     */
    public FindOnePicHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View itemView) {
        image_pic = (ImageView) itemView.findViewById(R.id.image_find_onePic);
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        final FindTopModel data = (FindTopModel) model;
        // The cast requires the image's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)image_pic.getLayoutParams(); //取控件image_pic当前的布局参数
        // Height is half the screen width; on a screen 1080 pixels wide the picture is 540 pixels
        // high.
        linearParams.height = DisplayUtil.getScreenWidth(context)/2;
        image_pic.setLayoutParams(linearParams);
        ImageLoadHelper.loadAsBitmapImage(data.getPic(),image_pic,R.mipmap.game_default_icon);
        // The click target does not depend on the model, so every bound row opens the same page
        // with 0 for both numeric arguments.
        image_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebJSViewActivity.launchActivity(context, "/static/discover/VIP.html","中玩家园",0,0);
            }
        });
    }
}
