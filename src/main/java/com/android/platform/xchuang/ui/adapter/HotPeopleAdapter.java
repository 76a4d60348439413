/*
 * Adapter for a ranking of hot people that shows at most five entries. Each entry has a name and a
 * circular avatar, and the first three positions get a medal background.
 */
package com.android.platform.xchuang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.platform.xchuang.Model.HotPeopleModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.base.ViewHolder;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.view.CircleImageView;

import java.util.List;

public class HotPeopleAdapter extends BaseAdapter {

    private Context context;
    private List<HotPeopleModel> mList;

    public HotPeopleAdapter(Context context, List<HotPeopleModel> peopleModelList) {
        this.context = context;
        this.mList = peopleModelList;
    }

    @Override
    public int getCount() {
        // Capped at five: 3 people give 3 rows, 9 people give 5, and a null list gives 0.
        int count = 0;
        if(mList==null){
            count = 0;
        }else if(mList.size()<=5){
            count = mList.size();
        }else{
            count = 5;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_hot_people_detail, null);
        }
        // Views are looked up through ViewHolder.get on each bind, from the convertView the list
        // reuses when it supplies one.
        TextView tv_hot_people_name = ViewHolder.get(convertView, R.id.tv_hot_people_name);
        ImageView iv_hot_people_tag = ViewHolder.get(convertView, R.id.iv_hot_people_tag);
        CircleImageView iv_hot_people = ViewHolder.get(convertView, R.id.iv_hot_people);

        // Rows come out in list order, so the list must already be ranked; position 0 receives the
        // no1 medal.
        HotPeopleModel model = mList.get(position);
        tv_hot_people_name.setText(model.getName());

        // head_image is passed as the fallback image for the avatar.
        ImageLoadHelper.loadAsBitmapImage(model.getAvatar(),iv_hot_people,R.mipmap.head_image);

        // Positions 3 and 4 clear the tag, so a recycled view does not keep the medal from the row
        // it last showed.
        if(position==0){
            iv_hot_people_tag.setBackgroundResource(R.mipmap.no1);
        }else if(position==1){
            iv_hot_people_tag.setBackgroundResource(R.mipmap.no2);
        }else if(position==2){
            iv_hot_people_tag.setBackgroundResource(R.mipmap.no3);
        }else{
            iv_hot_people_tag.setBackgroundResource(0);
        }
        return convertView;
    }

}
