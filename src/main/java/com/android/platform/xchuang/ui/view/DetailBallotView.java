/*
 * Shows one ballot: its title (with a colored single-choice tag), optional description,
 * participant count, a RecyclerView of options and a vote button. setData fills every view from a
 * BallotModel, resets the chosen option and attaches a fresh ItemAdapter. The inner adapter reads
 * the outer fields is_finished, is_joined, selectedPosition and button_add_ballot while binding,
 * and writes selectedPosition when the user taps a row. Tapping the vote button sends the chosen
 * option to the server. On success the returned model is fed back through setData and passed to
 * EventBusHelper, so the view redraws in its voted state.
 */
package com.android.platform.xchuang.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.util.Util;
import com.android.platform.xchuang.Model.BallotDetailModel;
import com.android.platform.xchuang.Model.BallotModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.ViewHolder;
import com.android.platform.xchuang.util.ToastUtil;
import com.google.gson.JsonObject;

import java.util.List;

public class DetailBallotView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    
    private TextView text_ballot_title;
    private TextView text_ballot_name;
    private TextView text_ballot_content;
    private TextView text_people_num;
    private RecyclerView recyclerView_ballot_detail;
    private Button button_add_ballot;

    /**
     * Last model given to setData. toVote reads the option and vote ids from it, and the success
     * handler copies posIndex and circle_type from it.
     */
    private BallotModel ballotModel;

    /**
     * Read by the adapter on every bind, so it must be updated before the adapter is attached;
     * setData keeps that order.
     */
    private boolean is_joined;
    /**
     * The value 1 marks the ballot as ended; any other value is treated as still open.
     */
    private int is_finished;
    /**
     * -1 means nothing is chosen. The button handler refuses to vote while it is -1, and toVote
     * uses it as an index into ballotModel's option list.
     */
    private int selectedPosition = -1;   //选中的投票选项的Index

    public DetailBallotView(Context context) {
        super(context);
        init(context);
    }

    public DetailBallotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailBallotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors: inflates the layout into this view, caches the child views
     * and makes this view the vote button's click listener.
     */
    private void init(Context context) {
        this.context = context;
        //加载选项布局
        inflate(getContext(), R.layout.view_ballot_detail, this);
        text_ballot_title = (TextView) findViewById(R.id.text_ballot_title);
        text_ballot_name = (TextView) findViewById(R.id.text_ballot_name);
        text_ballot_content = (TextView) findViewById(R.id.text_ballot_content);
        text_people_num = (TextView) findViewById(R.id.text_people_num);
        recyclerView_ballot_detail = (RecyclerView) findViewById(R.id.recyclerView_ballot_detail);
        button_add_ballot = (Button) findViewById(R.id.button_add_ballot);
        button_add_ballot.setOnClickListener(this);
    }

    /**
     * Colors only the first occurrence of keyWord. For example, "Lunch【单选】" with keyWord "【单选】"
     * gives start 5, so characters 5 to 9 are colored. If keyWord is absent, indexOf returns -1
     * and the text comes back unstyled.
     */
    public static CharSequence matcherSearchText(int color, String string, String keyWord) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        int start = string.indexOf(keyWord);
        if (start != -1) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, start + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * A null model is ignored and the view keeps its previous contents.
     */
    public void setData(BallotModel ballotModel) {
        if (ballotModel != null) {
            // The new model may hold a different option list, so an index left over from the last
            // ballot could point at the wrong option or past the end in toVote.
            selectedPosition = -1;  //默认选项重置
            this.ballotModel = ballotModel;
            is_joined = ballotModel.is_joined();

            is_finished = ballotModel.getIs_finished();
            text_ballot_title.setText(ballotModel.getBallot_title());
            text_ballot_name.setText(matcherSearchText(Color.parseColor("#71bfef"), ballotModel.getBallot_title() + "【单选】", "【单选】"));
            text_people_num.setText(ballotModel.getBallot_people_num() + "人参与投票");
            // Null or empty content hides the description row instead of leaving a blank gap.
            if (TextUtils.isEmpty(ballotModel.getBallot_content())) {
                text_ballot_content.setVisibility(GONE);
            } else {
                text_ballot_content.setVisibility(VISIBLE);
                text_ballot_content.setText(ballotModel.getBallot_content());
            }
            text_ballot_title.setText(ballotModel.getBallot_title());
            //初始化投票选项item
            recyclerView_ballot_detail.setLayoutManager(new LinearLayoutManager(context));
            // A new adapter is built on every call, and it reads the outer state only when rows
            // are bound.
            recyclerView_ballot_detail.setAdapter(new ItemAdapter(ballotModel.getBallotDetailModels()));
            //判断投票状态
            if (is_joined) {   //已投票
                button_add_ballot.setEnabled(false);
                // Recolors the button's existing background drawable in place rather than swapping
                // the background.
                GradientDrawable myGrad = (GradientDrawable) button_add_ballot.getBackground();
                myGrad.setColor(context.getResources().getColor(R.color.third_content_color));
                button_add_ballot.setText("已投票");
            } else {
                if (1 == is_finished) {    //投票已结束
                    button_add_ballot.setEnabled(false);
                    GradientDrawable myGrad = (GradientDrawable) button_add_ballot.getBackground();
                    myGrad.setColor(context.getResources().getColor(R.color.third_content_color));
                    button_add_ballot.setText("投票已结束");
                } else {   //投票进行中
                    button_add_ballot.setEnabled(false);
                    GradientDrawable myGrad = (GradientDrawable) button_add_ballot.getBackground();
                    myGrad.setColor(context.getResources().getColor(R.color.third_content_color));
                    button_add_ballot.setText("投票");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add_ballot:{  //去投票
                // Blocks a vote when no option has been tapped since the last setData.
                if (selectedPosition != -1) {
                    toVote();
                } else {
                    ToastUtil.show("未选中任何项");
                }
            }
            break;
        }
    }
    //去投票接口
    private void toVote() {
        if (ballotModel != null) {
            JsonObject jsonObject = new JsonObject();
            // selectedPosition indexes the same option list that setData handed to the adapter, so
            // the row the user tapped maps to this option.
            jsonObject.addProperty("option_id", ballotModel.getBallotDetailModels().get(selectedPosition).getId());
            jsonObject.addProperty("vote_id", ballotModel.getBallotDetailModels().get(selectedPosition).getVote_id());
            //发网络请求
            XchuangHttpClient.get("/vote/create_user_vote", jsonObject, new TypeModelHttpHandler<BallotModel>() {
                @Override
                public void onSuccess(BallotModel data) {
                    if (data != null) {
                        // posIndex and circle_type are copied from the current model into the
                        // returned one, so the redraw and both broadcasts carry the same values as
                        // before.
                        data.setPosIndex(ballotModel.getPosIndex());
                        data.setCircle_type(ballotModel.getCircle_type());
                        // Re-entering setData resets the selection and rebuilds the adapter, so
                        // the rows switch to the results layout if the returned model is marked as
                        // joined.
                        setData(data);
                        EventBusHelper.sendDynamicDetailBallot(data);
                        EventBusHelper.sendDynamicListBallot(data);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // On failure the selection and the enabled button are left as they are, so the
                    // user can tap vote again.
                    ToastUtil.show(errorMsg);
                }
            });
        }
    }

    //投票选项列表的adapter
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        /**
         * The option rows, in display order; row positions are the indexes used by
         * selectedPosition.
         */
        private List<BallotDetailModel> list;

        public ItemAdapter(List<BallotDetailModel> list) {
            this.list = list;
        }
        /**
         * Writes the outer view's field rather than any adapter state, which is how the vote
         * button learns which row was chosen.
         */
        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
        }
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_ballot_detail, parent, false);
            // Applies the app theme to each new row once, when it is created.
            ATE.apply(view, MyApp.getATEKey());
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            final BallotDetailModel ballotDetailModel = list.get(position);
            // Row numbers are 1-based: position 0 shows "1".
            holder.text_ballot_order.setText((position+1)+"");
            holder.text_ballot_content.setText(ballotDetailModel.getBallot_content());
            // An ended ballot shows results even if the user never voted, and this check comes
            // before is_joined.
            if (1 == is_finished) {   //投票已结束——显示数量、百分比、进度条、并保持投票后的样式
                holder.text_ballot_num.setVisibility(View.VISIBLE);
                holder.text_ballot_rate.setVisibility(View.VISIBLE);
                holder.progressbar_ballot.setVisibility(View.VISIBLE);
                holder.image_ballot_select.setVisibility(View.GONE);
                holder.text_ballot_num.setText(ballotDetailModel.getBallot_num() + "票");
                // The same rate value drives both the percentage label and the progress bar; for
                // example, a rate of 35 shows "35%" and sets the progress to 35.
                holder.text_ballot_rate.setText(ballotDetailModel.getRate() + "%");
                holder.progressbar_ballot.setProgress(ballotDetailModel.getRate());
                // The user's own choice gets the selected background, tinted with the theme
                // primary color at 0.1 alpha, or with global_color when Config returns 0 for the
                // primary color.
                if (ballotDetailModel.isCurrent_user_choice()) {
                    holder.linear_ballot_item.setBackgroundResource(R.drawable.bg_ballot_item_select);
                    GradientDrawable myGrad = (GradientDrawable) holder.linear_ballot_item.getBackground();
                    myGrad.setColor(Util.adjustAlpha(Config.getPrimaryColor()==0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor(), 0.1f));

                } else {
                    holder.linear_ballot_item.setBackgroundResource(R.drawable.bg_ballot_item_normal);
                }
            } else {
                if (is_joined) {     //已投票——显示数量、百分比、进度条、并保持投票后的样式
                    holder.text_ballot_num.setVisibility(View.VISIBLE);
                    holder.text_ballot_rate.setVisibility(View.VISIBLE);
                    holder.progressbar_ballot.setVisibility(View.VISIBLE);
                    holder.image_ballot_select.setVisibility(View.GONE);
                    holder.text_ballot_num.setText(ballotDetailModel.getBallot_num() + "票");
                    holder.text_ballot_rate.setText(ballotDetailModel.getRate() + "%");
                    holder.progressbar_ballot.setProgress(ballotDetailModel.getRate());
                    if (ballotDetailModel.isCurrent_user_choice()) {
                        holder.linear_ballot_item.setBackgroundResource(R.drawable.bg_ballot_item_select);
                        GradientDrawable myGrad = (GradientDrawable) holder.linear_ballot_item.getBackground();
                        myGrad.setColor(Util.adjustAlpha(Config.getPrimaryColor()==0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor(), 0.1f));

                    } else {
                        holder.linear_ballot_item.setBackgroundResource(R.drawable.bg_ballot_item_normal);
                    }
                } else {   //未投票(投票进行中),但要显示选项的背景
                    // Open ballot: result widgets are hidden and the select marker is shown. Every
                    // branch sets visibility and background again because row holders are recycled
                    // between positions.
                    holder.text_ballot_num.setVisibility(View.GONE);
                    holder.text_ballot_rate.setVisibility(View.GONE);
                    holder.progressbar_ballot.setVisibility(View.GONE);
                    holder.image_ballot_select.setVisibility(View.VISIBLE);
                    // Only the row matching selectedPosition is drawn as selected, so at most one
                    // option looks chosen.
                    if (position == selectedPosition) {
                        holder.image_ballot_select.setSelected(true);
                        holder.image_ballot_select.setColorFilter(Config.getPrimaryColor()==0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                        holder.linear_ballot_item.setBackgroundResource(R.drawable.bg_ballot_item_select);
                        GradientDrawable myGrad = (GradientDrawable) holder.linear_ballot_item.getBackground();
                        myGrad.setColor(Util.adjustAlpha(Config.getPrimaryColor()==0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor(), 0.1f));
                    } else {
                        holder.image_ballot_select.setSelected(false);
                        // Removes any tint left from an earlier bind of this recycled holder.
                        holder.image_ballot_select.clearColorFilter();
                        holder.linear_ballot_item.setBackgroundResource(R.drawable.bg_ballot_item_normal);
                    }
                    // The listener is set only while the ballot is open, so rows in ended or voted
                    // ballots get no new tap handler.
                    holder.linear_ballot_item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSelectedPosition(position);
                            // Rebinds every row so the previously selected option loses its
                            // highlight.
                            notifyDataSetChanged();
                            // Once an option is chosen, the vote button takes the primary color
                            // (or global_color) and becomes clickable.
                            if (selectedPosition != -1) {
                                GradientDrawable myGrad = (GradientDrawable) button_add_ballot.getBackground();
                                myGrad.setColor(Config.getPrimaryColor()==0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                                button_add_ballot.setEnabled(true);
                            } else {
                                GradientDrawable myGrad = (GradientDrawable) button_add_ballot.getBackground();
                                myGrad.setColor(context.getResources().getColor(R.color.third_content_color));
                                button_add_ballot.setEnabled(false);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds one option row's child views, looked up once by id when the holder is created.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView text_ballot_order;
            TextView text_ballot_content;
            TextView text_ballot_num;
            TextView text_ballot_rate;
            ProgressBar progressbar_ballot;
            ImageView image_ballot_select;
            LinearLayout linear_ballot_item;

            public ItemViewHolder(View view) {
                super(view);
                text_ballot_order = ViewHolder.get(view, R.id.text_ballot_order);
                text_ballot_content = ViewHolder.get(view, R.id.text_ballot_content);
                text_ballot_num = ViewHolder.get(view, R.id.text_ballot_num);
                text_ballot_rate = ViewHolder.get(view, R.id.text_ballot_rate);
                progressbar_ballot = ViewHolder.get(view, R.id.progressbar_ballot);
                image_ballot_select = ViewHolder.get(view, R.id.image_ballot_select);
                linear_ballot_item = ViewHolder.get(view, R.id.linear_ballot_item);
            }
        }
    }




}
