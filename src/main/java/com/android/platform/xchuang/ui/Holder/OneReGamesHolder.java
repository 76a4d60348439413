/*
 * Binds a recent-match row with a logo, a name, a start time and a report button, plus a section
 * title shown only on the first match of the group. The title check uses the position stored in
 * the model, not the adapter position, so whoever builds the list must set it. The report button
 * opens a bottom menu whose index 0 leads to the report screen with code 4 and the match id.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.HotGameModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.ui.activity.ReportActivity;
import com.android.platform.xchuang.ui.view.Dialog.OnDialogItemClickListener;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 近期比赛
 */
public class OneReGamesHolder extends RecyclerBaseHolder {
    public static final int ID = R.layout.item_one_recent_games;
    public LinearLayout linear_game_title;
    public ImageView image_logo;
    public TextView text_game_title;
    public TextView text_game_time;
    public View view_line;
    public ImageView image_report;

    public OneReGamesHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View view) {
        linear_game_title = (LinearLayout) view.findViewById(R.id.linear_recent_game);
        view_line = view.findViewById(R.id.view_line);
        image_logo = (ImageView) view.findViewById(R.id.image_recent_logo);
        text_game_title = (TextView) view.findViewById(R.id.text_recent_game_title);
        text_game_time = (TextView) view.findViewById(R.id.text_recent_game_time);
        image_report = (ImageView) view.findViewById(R.id.image_report);
        ATE.apply(view, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        final HotGameModel hotGameModel = (HotGameModel) model;
        // A stored position of 0 shows the title. For example, stored positions 0, 1, 2 give a
        // title on the first row only. Both branches set the visibility, so reused views don't
        // keep a stale title.
        if (hotGameModel.getPostion() == 0) {
            linear_game_title.setVisibility(View.VISIBLE);
        } else {
            linear_game_title.setVisibility(View.GONE);
        }
        ImageLoadHelper.loadAsBitmapImage(
                hotGameModel.getBackground_url(), image_logo, R.mipmap.game_default_icon);
        text_game_title.setText(hotGameModel.getName());
        // The start time is shown exactly as the model returns it, after a fixed label.
        text_game_time.setText("比赛时间：" + hotGameModel.getStart_at());
        // The listener is set again on each bind so the click uses the match that was bound last.
        image_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showBottomMenuDialog(context, false,
                        new String[]{"", "举报", "取消"}, new OnDialogItemClickListener() {
                            @Override
                            public void onItemClickListener(int i) {
                                switch (i) {
                                    case 0:
                                        ReportActivity.launchActivity(context, 4, hotGameModel.getId());
                                        break;
                                }
                            }
                        });
            }
        });
    }
}
