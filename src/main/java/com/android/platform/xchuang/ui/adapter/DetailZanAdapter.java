/*
 * Adapter that shows the like avatars for a detail page. It loads each avatar URL into a circular
 * image with head_image as the placeholder and never shows more than five.
 */
package com.android.platform.xchuang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.platform.xchuang.Model.DetailZanPicModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.base.ViewHolder;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.view.CircleImageView;

import java.util.List;

public class DetailZanAdapter extends BaseAdapter {

    private Context context;
    private List<DetailZanPicModel> mList;

    public DetailZanAdapter(Context context, List<DetailZanPicModel> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller has to
     * trigger the refresh.
     */
    public void setData(List<DetailZanPicModel> list){
        this.mList = list;
    }

    @Override
    public int getCount() {
        // Capped at five rows: a list of 8 gives 5 rows, positions 0 to 4, and a null list gives
        // 0.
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
            convertView = View.inflate(context, R.layout.item_detail_zan_photo, null);
        }
        DetailZanPicModel model = mList.get(position);
        // A null entry skips the image load and leaves the view's image as it was.
        if(model!=null){
            CircleImageView iv_zan_photo = ViewHolder.get(convertView, R.id.iv_zan_photo);
            ImageLoadHelper.loadAsBitmapImage(model.getAvatar(),iv_zan_photo,R.mipmap.head_image);
        }
        return convertView;
    }

}
