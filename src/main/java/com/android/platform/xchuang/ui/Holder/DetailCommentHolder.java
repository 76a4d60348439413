/*
 * Renders one comment line on a post's detail page as HTML-parsed text built from a string
 * resource template. Both branches pass the author's nickname and the content. When the comment
 * answers another user, that user's nickname is also passed, between the author and the content.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.Model.PostItemModel;
import com.android.platform.xchuang.R;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * 帖子详情评论列表holder
 */
public class DetailCommentHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_detail_comment;
    private TextView tv_content;

    public DetailCommentHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        tv_content = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    public void onBind(RecyclerBaseModel recyclerBaseModel, int position) {

        PostItemModel model = (PostItemModel) recyclerBaseModel;
        // Empty content clears the row, so a recycled row does not keep the text it showed before.
        if (model == null || TextUtils.isEmpty(model.getContent())) {
            tv_content.setText("");
            return;
        }
        // A nonzero argued user id selects the three-argument reply template. The full-width colon
        // is appended to whichever name comes last, just before the content: the arguments are the
        // author, then "target：", then the text.
        if (model.getArgued_user_id() != 0) {
            String have_userid = context.getString(R.string.item_detail_have_to_userid);
            have_userid = String.format(have_userid, model.getNick_name(),
                    model.getArgued_user_nick_name() + "："
                    , model.getContent());
            // Html.fromHtml turns the formatted string into styled text, so markup in the template
            // takes effect.
            tv_content.setText(Html.fromHtml(have_userid));
        } else {
            String no_userid = context.getString(R.string.item_detail_no_to_userid);
            no_userid = String.format(no_userid, model.getNick_name() + "："
                    , model.getContent());
            tv_content.setText(Html.fromHtml(no_userid));
        }

    }

}
