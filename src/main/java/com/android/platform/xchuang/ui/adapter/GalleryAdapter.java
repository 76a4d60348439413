/*
 * Adapter for a gallery of skin choices. Each item pairs a drawable id from images with a label
 * from strings at the same index, and the item for the current skin is marked with a tip.
 */
package com.android.platform.xchuang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.SkinHelper;
import com.android.platform.xchuang.ui.base.ViewHolder;

public class GalleryAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * images and strings are parallel arrays; the item count comes from images alone.
	 */
	int[] images = null;
	String[] strings;

	public GalleryAdapter(Context context, int[] images, String[] strings) {
		mContext = context;
		this.images = images;
		this.strings = strings;
	}

	public int getCount() {
		return images.length;
	}
	
	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.item_gallery, null);
		}
		TextView tv_tip = ViewHolder.get(convertView, R.id.text_gallery_tip);
		TextView tv_name = ViewHolder.get(convertView, R.id.text_gallery_name);
		ImageView iv_icon = ViewHolder.get(convertView, R.id.image_gallery_icon);
		iv_icon.setImageResource(images[position]);
		tv_name.setText(strings[position]);

		//只在当前皮肤对应的项上显示提示
		if(SkinHelper.getSkinType()==1){
			if(position==1){
				tv_tip.setVisibility(View.VISIBLE);
			}else{
				tv_tip.setVisibility(View.INVISIBLE);
			}
		}else if(SkinHelper.getSkinType()==2){
			if(position==0){
				tv_tip.setVisibility(View.VISIBLE);
			}else{
				tv_tip.setVisibility(View.INVISIBLE);
			}
		}else{
			if(position==2){
				tv_tip.setVisibility(View.VISIBLE);
			}else{
				tv_tip.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
}
