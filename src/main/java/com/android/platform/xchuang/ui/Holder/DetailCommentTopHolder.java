/*
 * Binds the header above a post's comment list: a total-count label, plus a no-comment notice that
 * is visible only when the count is zero.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.platform.xchuang.Model.PostItemModel;
import com.android.platform.xchuang.R;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

import java.text.DecimalFormat;

/**
 * 帖子详情评论总数量透视layout
 */
public class DetailCommentTopHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_detail_comment_top;
    private TextView tv_top,tv_no_comment;
    private View view_line;

    public DetailCommentTopHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        tv_top = (TextView) view.findViewById(R.id.tv_top);
        view_line = view.findViewById(R.id.view_line);
        tv_no_comment = (TextView)view.findViewById(R.id.tv_no_comment);
    }

    @Override
    public void onBind(RecyclerBaseModel recyclerBaseModel, int position) {

        PostItemModel model = (PostItemModel) recyclerBaseModel;
        if (model != null) {
            // Counts above 9999 are shown in units of ten thousand with one decimal. For example,
            // 12345 / 10000 = 1.2345, which formats as "1.2" and gives 共1.2万条. A count of 9999 or
            // less prints the exact integer.
            if(model.getSize() > 9999){
                DecimalFormat df = new DecimalFormat("#.0");
                tv_top.setText("全部评论 (共" + df.format((double)model.getSize() / 10000)+"万条)");
            }else {
                tv_top.setText("全部评论 (共" + model.getSize()+"条)");
            }
            // Both visibility states are set, so a recycled header cannot keep the notice from an
            // earlier bind.
            if(model.getSize() == 0){
                tv_no_comment.setVisibility(View.VISIBLE);
            }else {
                tv_no_comment.setVisibility(View.GONE);
            }
        }
    }

}
