/*
 * Adapter for a list of hot merchants, showing each one's index image, name and subtitle. The logo
 * is sized from the screen width on every bind.
 */
package com.android.platform.xchuang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.HotMerchantModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.base.ViewHolder;
import com.android.platform.xchuang.util.DisplayUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;

import java.util.List;

/**
 * 热门商家适配器
 */
public class HotMerchantAdapter extends BaseAdapter{
	private Context context;
	private List<HotMerchantModel> mList;

	public HotMerchantAdapter(Context context, List<HotMerchantModel> list) {
		this.context = context;
		this.mList = list;
	}

	/**
	 * Swaps the list reference only; a notifyDataSetChanged call is needed to redraw.
	 */
	public void setList(List<HotMerchantModel> list){
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList==null?0:mList.size();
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
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_hot_merchant_details, null);
		}
		ImageView iv_merchant_logo = ViewHolder.get(convertView, R.id.iv_merchant_logo);
		// The cast assumes the logo's parent is a LinearLayout. Under a different parent the
		// layout params are of another type and the cast throws ClassCastException.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_merchant_logo.getLayoutParams();
		// The height is a quarter of the screen width: a 1080 px wide screen gives 270 px. Setting
		// it on every bind keeps recycled views the same size.
		linearParams.height = DisplayUtil.getScreenWidth(context)/4;
		iv_merchant_logo.setLayoutParams(linearParams);
		TextView text_merchant_name = ViewHolder.get(convertView, R.id.text_merchant_name);
		TextView text_merchant_location = ViewHolder.get(convertView, R.id.text_merchant_location);

		HotMerchantModel model = mList.get(position);
		ImageLoadHelper.loadAsBitmapImage(model.getIndex_img(),iv_merchant_logo,R.mipmap.game_default_icon);
		text_merchant_name.setText(model.getName());
		text_merchant_location.setText(model.getSubtitle());

		return convertView;
	}
}
