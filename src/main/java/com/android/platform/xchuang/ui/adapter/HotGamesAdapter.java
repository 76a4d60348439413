/*
 * Adapter that binds each hot game to a card. The card shows the game's background image with
 * rounded top corners, its name, introduction, start time, location and a status badge, plus a
 * report button. Tapping the button opens a bottom menu, and the handled index launches
 * ReportActivity with the game's id.
 */
package com.android.platform.xchuang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.platform.xchuang.Model.HotGameModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.ui.activity.ReportActivity;
import com.android.platform.xchuang.ui.base.ViewHolder;
import com.android.platform.xchuang.ui.view.Dialog.OnDialogItemClickListener;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;

import java.util.List;

/**
 * 热门游戏适配器
 */
public class HotGamesAdapter extends BaseAdapter{

	private Context context;
	private List<HotGameModel> mList;

	public HotGamesAdapter(Context context, List<HotGameModel> gameModelList) {
		this.context = context;
		this.mList = gameModelList;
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
			convertView = View.inflate(context, R.layout.item_hot_games_details, null);
		}
		ImageView iv_game_top = ViewHolder.get(convertView, R.id.iv_game_top);
		ImageView iv_game_state = ViewHolder.get(convertView, R.id.iv_game_state);
		TextView tv_first_describe = ViewHolder.get(convertView, R.id.tv_first_describe);
		TextView tv_second_describe = ViewHolder.get(convertView, R.id.tv_second_describe);
		TextView tv_third_describe = ViewHolder.get(convertView, R.id.tv_third_describe);
		TextView tv_forth_describe = ViewHolder.get(convertView, R.id.tv_forth_describe);
		ImageView image_report = ViewHolder.get(convertView, R.id.image_report);

		// Declared final so the click listener created below can capture it. Each bind replaces
		// the listener, so a recycled view reports the game it now shows.
		final HotGameModel model = mList.get(position);
		ImageLoadHelper.loadTopCornerImage(model.getBackground_url(),iv_game_top);
		tv_first_describe.setText(model.getName());
		tv_second_describe.setText(model.getIntroduction());

		// Concatenating with an empty string turns the value into a String, so the text overload
		// of setText is used whatever type the getter returns.
		tv_third_describe.setText(model.getStart_at()+"");
		tv_forth_describe.setText(model.getLocation()+"");

		// Status 1 shows the not-started badge, 2 the ongoing badge, and any other value the ended
		// badge.
		if(model.getGame_show_status()==1){
			iv_game_state.setImageResource(R.mipmap.unstart_icon);
		}else if(model.getGame_show_status()==2){
			iv_game_state.setImageResource(R.mipmap.ongoing_icon);
		}else{
			iv_game_state.setImageResource(R.mipmap.end_icon);
		}

		image_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showBottomMenuDialog(context, false, new String[]{"", "举报", "取消"}, new OnDialogItemClickListener() {
					@Override
					public void onItemClickListener(int index) {
						// Opens the report screen only when index 0 is clicked.
						switch (index) {
							case 0:
								ReportActivity.launchActivity(context,4,model.getId());
								break;
						}
					}
				});
			}
		});

		return convertView;
	}
}
