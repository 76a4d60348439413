/*
 * Binds one message row with its text and time, coloring the numbers in the text. getNumber pulls
 * the numeric tokens out of the content, and matcherSearchText colors each token with the theme's
 * primary color. When the theme reports 0 it uses the app's global_color resource, and content
 * without numbers is shown plain.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.Model.MsgDetailsModel;
import com.android.platform.xchuang.R;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailsHolder extends RecyclerBaseHolder {

    public static final int ID = R.layout.item_message_details;
    public TextView text_message_time,text_msg;


    /**
     * @param context  context
     * @param itemView root view
     */
    public MsgDetailsHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void createView(View itemView) {
        text_message_time = (TextView) itemView.findViewById(R.id.text_message_time);
        text_msg = (TextView) itemView.findViewById(R.id.text_msg_details);
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        MsgDetailsModel data = (MsgDetailsModel) model;
        CharSequence spanString;
        // getNumber is computed again for each call below, giving the same token list each time.
        if(getNumber(data.content).size()>0){
            // A primary color of 0 means the theme has none, so the app's global_color resource is
            // used.
            if(Config.getPrimaryColor() == 0){
                spanString = matcherSearchText(context.getResources().getColor(R.color.global_color),data.content,getNumber(data.content));
            }else {
                spanString = matcherSearchText(Config.getPrimaryColor(),data.content,getNumber(data.content));
            }
        }else{
            spanString = data.content;
        }
        text_msg.setText(spanString);
        text_message_time.setText(data.created_at_format);
    }

    /**
     * 关键字高亮显示
     *
     * @param color   需要高亮的颜色
     * @param text    需要匹配的字符串
     * @param keyword 需要匹配的关键字
     * @return 处理完成后的结果，类型:SpannableStringBuilder
     */
    public static CharSequence matcherSearchText(int color, String text, List<String> keyword) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        int from = 0;
        // Tokens are matched in list order, each search starting at the end of the previous match.
        if(keyword != null && keyword.size()>0)
        for(int i=0;i<keyword.size();i++) {
            // For text a12b34 with tokens 12 and 34: 12 is found at 1, so from becomes 3, and 34
            // is then found at 4.
            int start = text.indexOf(keyword.get(i), from);
            if(start !=-1) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A token that is not found leaves from unchanged, so the next token searches from
                // the same place.
                from = start + keyword.get(i).length();
            }
            }

        return spannable;
    }


    /**
     * Splits the text into runs of digits, where plus signs also count as part of a run.
     */
    private List<String> getNumber(String str) {
        List<String> itemsList=new ArrayList<>();

        // Every character other than a digit, comma or plus becomes a comma; for example, Won 30+5
        // coins, 2 becomes four commas, 30+5, eight commas and 2.
        str = str.replaceAll("[^0-9,+]",",");
        String [] result = str.split(",");
        for(String number : result){
            // Empty pieces between neighbouring commas are dropped, so that example yields just
            // 30+5 and 2.
            if(number.length()>0)
                itemsList.add(number);
        }
        return itemsList;
    }


}
