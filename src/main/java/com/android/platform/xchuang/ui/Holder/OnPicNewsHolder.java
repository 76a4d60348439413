/*
 * Binds an article row with one cover image, a title, a category, a comment count and a report
 * button. The dividers and the top header block depend on where the article came from. Items from
 * the related-recommendation view hide the header and drop the divider on the first row. Other
 * items show either the header with a no-margin line or a plain divider, as the model's show-top
 * flag says. A play icon marks type 2 articles.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.ArticleModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.ui.activity.ReportActivity;
import com.android.platform.xchuang.ui.view.Dialog.OnDialogItemClickListener;
import com.android.platform.xchuang.ui.view.RelaivteRecommdView;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 只显示一张图片的类型
 */
public class OnPicNewsHolder extends RecyclerBaseHolder {
    public static final int ID = R.layout.item_one_pic_news;
    public TextView text_title;
    public TextView text_author;
    public TextView text_comment;
    public ImageView image;
    private View view_line;
    private View view_line_no_margin;
    private ImageView iv_play_icon;
    private ImageView image_report;

    public OnPicNewsHolder(Context context, View itemView) {
        super(context, itemView);
    }

    private View view_top_line;
    private LinearLayout ll_hot_view_top;

    @Override
    public void createView(View view) {
        ll_hot_view_top = (LinearLayout) view.findViewById(R.id.ll_hot_view_top);
        view_line = view.findViewById(R.id.view_line);
        view_top_line = view.findViewById(R.id.view_top_line);
        view_line_no_margin = view.findViewById(R.id.view_line_no_margin);
        iv_play_icon = (ImageView) view.findViewById(R.id.iv_play_icon);
        image = (ImageView) view.findViewById(R.id.image_text);
        text_title = (TextView) view.findViewById(R.id.text_title);
        text_author = (TextView) view.findViewById(R.id.text_author);
        text_comment = (TextView) view.findViewById(R.id.text_comment);
        image_report = (ImageView) view.findViewById(R.id.image_report);
        // Theming runs once here, after every view is found, so each bind only sets content.
        ATE.apply(view, MyApp.getATEKey());
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        final ArticleModel imageTextModel = (ArticleModel) model;
        // The match is on the full class name stored in the model, so only items tagged with
        // exactly that name take this branch.
        if (RelaivteRecommdView.class.getName().equals(imageTextModel.getIs_from())) {
            ll_hot_view_top.setVisibility(View.GONE);
            // Position 0 hides the divider so the first related item draws none; position 3, for
            // example, shows it.
            if (position == 0) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
        } else {
            // Showing the header swaps the inset line for the no-margin one, and hiding it does
            // the reverse, so exactly one of the two lines is visible in this branch.
            if (imageTextModel.isWhe_Show_top()) {
                view_top_line.setVisibility(View.VISIBLE);
                ll_hot_view_top.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.GONE);
                view_line_no_margin.setVisibility(View.VISIBLE);
            } else {
                view_top_line.setVisibility(View.GONE);
                ll_hot_view_top.setVisibility(View.GONE);
                view_line.setVisibility(View.VISIBLE);
                view_line_no_margin.setVisibility(View.GONE);
            }
        }
        // Type 2 shows the play overlay. Any other type hides it, which also clears it on reused
        // views.
        if (imageTextModel.getType() == 2) {
            iv_play_icon.setVisibility(View.VISIBLE);
        } else {
            iv_play_icon.setVisibility(View.GONE);
        }
        text_title.setText(imageTextModel.getSubtitle());
        text_author.setText(imageTextModel.getCategory_name());
        // For example, a count of 12 shows "12 跟帖".
        text_comment.setText(imageTextModel.getComment_count() + " 跟帖");
        ImageLoadHelper.loadAsBitmapImage(imageTextModel.getCover_url(), image, R.mipmap.game_default_icon);
        // The listener is set again on every bind so it captures the current article. When the
        // dialog reports index 0, it opens the report screen with code 3 and the article id; other
        // indexes do nothing.
        image_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showBottomMenuDialog(context, false,
                        new String[]{"", "举报", "取消"}, new OnDialogItemClickListener() {
                            @Override
                            public void onItemClickListener(int i) {
                                switch (i) {
                                    case 0:
                                        ReportActivity.launchActivity(context, 3, imageTextModel.getId());
                                        break;
                                }
                            }
                        });
            }
        });
    }
}
