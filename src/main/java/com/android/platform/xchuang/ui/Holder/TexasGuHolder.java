/*
 * Binds one Texas hold'em guess row from a GuessModel. It fills in the cover image, title,
 * subtitle, end time and participant count. It then picks the action button's label from the guess
 * type, and status 4 overrides that with a finished state.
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
 *  功能：德州扑克竞猜条目
 */
public class TexasGuHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_texas_guess;

    public View view_line;
    public CircleImageView image_texas;
    public TextView text_texas_title;
    public TextView text_texas_rule;
    public TextView text_texas_time;
    public TextView text_add_guess;
    public TextView text_guess_num;

    public TexasGuHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        view_line = view.findViewById(R.id.view_line);
        image_texas = (CircleImageView)view.findViewById(R.id.image_texas);
        text_texas_title = (TextView) view.findViewById(R.id.text_texas_title);
        text_texas_rule = (TextView) view.findViewById(R.id.text_texas_rule);
        text_texas_time = (TextView) view.findViewById(R.id.text_texas_time);
        text_add_guess = (TextView) view.findViewById(R.id.text_add_guess);
        text_guess_num = (TextView) view.findViewById(R.id.text_guess_num);
        ATE.apply(view, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel object, int position) {
         final GuessModel texasGuModel = (GuessModel) object;

        // Only the first row hides its divider. The else branch shows it again on a reused holder
        // that earlier held row 0.
        if(position == 0) {
            view_line.setVisibility(View.GONE);
        } else{
            view_line.setVisibility(View.VISIBLE);
        }
        // The guess default icon is passed as the fallback image for the cover.
        ImageLoadHelper.loadAsBitmapImage(texasGuModel.getImage(),
                image_texas,R.mipmap.guess_default_icon);
        text_texas_title.setText(texasGuModel.getTitle());
        // The model's subtitle fills the rule text view.
        text_texas_rule.setText(texasGuModel.getSubtitle());
        // The end time is shown exactly as received, after a fixed prefix.
        text_texas_time.setText("竞猜结束："+texasGuModel.getEnd_at());
        // The joined count gets a suffix, so 12 shows as "12人竞猜".
        text_guess_num.setText(texasGuModel.getJoined_num() + "人竞猜");
        //1是晋级竞猜，其余是输赢竞猜
        if(texasGuModel.getType() == 1) {
            // Type 1 gets the promotion-guess label. Any other type, including 0, gets the
            // win-or-lose label.
            text_add_guess.setText("猜晋级");
        } else {
            text_add_guess.setText("猜输赢");
        }
        // Status 4 overrides the type-based label and switches the button to the finished image.
        // This runs after the type check so the finished label wins; any other status keeps the
        // layout's background, set again here for a recycled row.
        text_add_guess.setBackgroundResource(R.drawable.bg_solid_global_corner_rectangle);
        if(texasGuModel.getStatus() == 4){
            text_add_guess.setText("已结束");
            text_add_guess.setBackgroundResource(R.mipmap.btn_finish);
        }

    }

}
