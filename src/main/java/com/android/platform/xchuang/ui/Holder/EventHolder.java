/*
 * Binds one event card with a picture, two title lines and a date range taken from
 * EventDetailsModel. The views are looked up once in createView and filled on every bind.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.platform.xchuang.Model.EventDetailsModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

public class EventHolder extends RecyclerBaseHolder {
       
     /**
      * Layout resource for this row type, read by the adapter that creates the holder.
      */
     public static final int ID = R.layout.item_event_details;

     private ImageView iv_event;
     private TextView tv_event_title,tv_event_subtitle,tv_event_time;
       /**
        * @param context  context
        * @param itemView root view
        */
       public EventHolder(Context context, View itemView) {
              super(context, itemView);
       }

       @Override
       public void createView(View itemView) {
              iv_event = itemView.findViewById(R.id.iv_event);
              tv_event_title = itemView.findViewById(R.id.tv_event_title);
              tv_event_subtitle = itemView.findViewById(R.id.tv_event_subtitle);
              tv_event_time = itemView.findViewById(R.id.tv_event_time);
       }

       @Override
       public void onBind(RecyclerBaseModel model, int position) {
             EventDetailsModel data = (EventDetailsModel) model;
             // A null model leaves the views with whatever the previous bind put there.
             if(data != null){
                    // Loads the event picture, with default_dynamic_pic shown as the placeholder.
                    ImageLoadHelper.loadAsBitmapImage(data.getPic(),iv_event, R.mipmap.default_dynamic_pic);
                    tv_event_title.setText(data.getUnline_match_name());
                    tv_event_subtitle.setText(data.getName());
                    // Builds one line from a fixed prefix, the start, a joining word and the end;
                    // with start A and end B the text is 赛事时间A至B.
                    tv_event_time.setText("赛事时间"+data.getStart_at()+"至"+data.getEnd_at());
             }
       }
}
