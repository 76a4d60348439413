/*
 * Adapts a list of skins for a list or grid, showing each skin's image and name. Each row view is
 * inflated once and then recycled through convertView, and ViewHolder.get looks up its image and
 * title views. Item ids are just positions. The list passed in is kept by reference, so changes to
 * it appear after notifyDataSetChanged.
 */
package com.android.platform.xchuang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.platform.xchuang.Model.SkinModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.base.ViewHolder;

import java.util.List;

/**
 * 自定义皮肤列表：每项一张图和名称
 */
public class CustomSkinAdapter extends BaseAdapter {

    private Context context;
    private List<SkinModel> list;

    public CustomSkinAdapter(Context context, List<SkinModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the XML root's layout params are dropped and the
            // AdapterView applies its own.
            convertView = View.inflate(context, R.layout.item_custom_skin, null);
        }
        ImageView image_custom_skin = ViewHolder.get(convertView, R.id.image_custom_skin);
        TextView text_custom_skin = ViewHolder.get(convertView, R.id.text_custom_skin);
        // getImage_id is passed to setImageResource as a drawable resource id. Both fields are set
        // on every bind, so a recycled row never keeps an earlier skin's content.
        image_custom_skin.setImageResource(list.get(position).getImage_id());
        text_custom_skin.setText(list.get(position).getTitle());
        return convertView;
    }
}
