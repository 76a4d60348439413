/*
 * Binds one werewolf-game guess row from a GuessModel. It loads the werewolf and civilian avatars
 * with a default icon, shows the end time after a fixed prefix and the title. It then sets the
 * action button's label from the status, and only the finished state changes the button's
 * background.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.GuessModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.view.CircleImageView;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 *  功能：狼人杀竞猜条目
 */
public class WolfKillHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_wolfkill_guess;

    public View view_line;
    public CircleImageView image_wolf_head;
    public CircleImageView image_peo_head;
    public TextView text_wolfkill_time;
    public TextView text_wolfkill_title;
    public TextView text_add_guess;

    public WolfKillHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        view_line = view.findViewById(R.id.view_line);
        image_wolf_head = (CircleImageView) view.findViewById(R.id.image_wolf_head);
        image_peo_head = (CircleImageView) view.findViewById(R.id.image_peo_head);
        text_add_guess = (TextView) view.findViewById(R.id.text_add_guess);
        text_wolfkill_time = (TextView) view.findViewById(R.id.text_wolfkill_time);
        text_wolfkill_title = (TextView) view.findViewById(R.id.text_wolfkill_title);
        ATE.apply(view, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel object, int position) {
        // Only the first row hides its divider. The else branch shows it again on a reused holder.
        if(position == 0) {
            view_line.setVisibility(View.GONE);
        } else{
            view_line.setVisibility(View.VISIBLE);
        }
        // The cast expects this holder to be bound only with GuessModel objects.
        final GuessModel wolfKillGuModel = (GuessModel)object;
        // The two side avatars load into separate circles, each with the guess default icon as the
        // fallback image.
        ImageLoadHelper.loadAsBitmapImage(wolfKillGuModel.getWerewolf_avatar(),
                image_wolf_head,R.mipmap.guess_default_icon);
        ImageLoadHelper.loadAsBitmapImage(wolfKillGuModel.getCivilian_avatar(),
                image_peo_head,R.mipmap.guess_default_icon);
        // The end time is shown exactly as received, after a fixed prefix.
        text_wolfkill_time.setText("竞猜结束："+wolfKillGuModel.getEnd_at());
        text_wolfkill_title.setText(wolfKillGuModel.getTitle());
        text_add_guess.setBackgroundResource(R.drawable.bg_solid_global_corner_rectangle);
        // Statuses 1, 2 and 3 map to not-open, in-progress and awaiting-result labels. Any other
        // value, such as 4 or 0, falls through to the finished branch.
        if(wolfKillGuModel.getStatus() == 1){
            text_add_guess.setText("未开启");
        } else if (wolfKillGuModel.getStatus() == 2) {
            text_add_guess.setText("进行中");
        } else if (wolfKillGuModel.getStatus() == 3) {
            text_add_guess.setText("等待结果");
        } else {
            text_add_guess.setText("已结束");
            // Only the finished state changes the button background. The other states keep the
            // layout's background, set again above for a recycled row.
            text_add_guess.setBackgroundResource(R.mipmap.btn_finish);
        }
    }

}
