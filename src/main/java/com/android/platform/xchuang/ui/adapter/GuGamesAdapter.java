package com.android.platform.xchuang.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.android.platform.xchuang.Model.SmallGameModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.ui.base.ViewHolder;

import java.util.List;

/**
 * Shows one extra cell after the games as a placeholder, so getCount is the list size plus one.
 */
public class GuGamesAdapter extends BaseAdapter {

    private Context context;
    private List<SmallGameModel> mList;

    public GuGamesAdapter(Context context,List<SmallGameModel> gameModelList) {
        this.context = context;
        this.mList = gameModelList;
    }

    @Override
    public int getCount() {
        // getItem must not be called for the last position, since it has no list entry behind it.
        return mList==null?0:mList.size()+1;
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
            convertView = View.inflate(context, R.layout.item_guess_games_details, null);
        }
        ImageView image_game_logo = ViewHolder.get(convertView, R.id.image_game_logo);
        final CheckBox checkbox_game = ViewHolder.get(convertView, R.id.checkbox_game);
        if(position<mList.size()) {
            image_game_logo.setImageResource(R.mipmap.roll_game_icon);
            // The recycled view's listener belongs to the position it showed before, so it is
            // removed before the box is set, or setChecked would report for that position.
            checkbox_game.setOnCheckedChangeListener(null);
            // The first game is checked, in the view and its model, while no game is checked.
            if(position == 0 && !hasChecked()){
                checkbox_game.setChecked(true);
                mList.get(position).setChecked(true);
            }else{
                checkbox_game.setChecked(mList.get(position).isChecked());
            }
            checkbox_game.setVisibility(View.VISIBLE);
            // A checked box is disabled, so it can only be cleared when another game is checked.
            checkbox_game.setEnabled(!mList.get(position).isChecked());
            // A new listener is set on every bind, after the box is set.
            checkbox_game.setOnCheckedChangeListener(new Message_IsReadListener(position));
        }else{
            image_game_logo.setImageResource(R.mipmap.to_be_continue);
            checkbox_game.setVisibility(View.GONE);
        }
        return convertView;
    }

    private boolean hasChecked() {
        for (SmallGameModel game : mList) {
            if (game.isChecked()) {
                return true;
            }
        }
        return false;
    }

    // sets the toggled game's state and the opposite state on all other games
    class Message_IsReadListener implements CheckBox.OnCheckedChangeListener {
        private int position;

        public Message_IsReadListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mList.get(position).setChecked(isChecked);
            for(int i=0;i<mList.size();i++){
                if(i!=position){
                    mList.get(i).setChecked(!isChecked);
                }
            }
            notifyDataSetChanged();
            EventBusHelper.sendSmallGamePosition();
        }
    }
}
