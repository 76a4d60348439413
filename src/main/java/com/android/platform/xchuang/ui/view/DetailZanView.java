/*
 * Shows the like count, the like icon and a horizontal row of likers' avatars for a circle post,
 * and lets a logged-in user like it. setData fills the views from a DetailZanModel and switches
 * between the liker list and the "no likes" text. A tap on the like area sends a like request. On
 * success, addLike updates the icon tint, the count text and the avatar list in place, writes the
 * new count and liked state back into the model, and broadcasts the model through EventBusHelper.
 * Logged-out taps open the login screen.
 */
package com.android.platform.xchuang.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.Model.DetailZanModel;
import com.android.platform.xchuang.Model.DetailZanPicModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.adapter.DetailZanAdapter;
import com.android.platform.xchuang.util.StringUtils;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.HorizontalListView;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 点赞列表
 */

public class DetailZanView extends RelativeLayout implements View.OnClickListener {
    private HorizontalListView hl_listview;
    /**
     * Created with the first non-empty data and reused afterwards, so later updates only swap its
     * list.
     */
    private DetailZanAdapter adapter;
    private ImageView checkbox_up;
    private TextView text_up_num, tv_no_zan, tv_zan;
    private LinearLayout ll_up;
    /**
     * Stored by setData and used for colours, the adapter and starting the login screen, so
     * setData must come before any tap.
     */
    private Context context;
    /**
     * The caller's model; addLike changes its likes list, count and like flag directly.
     */
    private DetailZanModel model;

    public DetailZanView(Context context) {
        super(context);
        init();
    }

    public DetailZanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailZanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflates the layout and wires the tap on the like area; all other state arrives through
        // setData.
        inflate(getContext(), R.layout.view_detail_zan, this);
        hl_listview = (HorizontalListView) findViewById(R.id.hl_listview);
        checkbox_up = (ImageView) findViewById(R.id.checkbox_up);
        text_up_num = (TextView) findViewById(R.id.text_up_num);
        ll_up = (LinearLayout) findViewById(R.id.ll_up);
        tv_no_zan = (TextView) findViewById(R.id.tv_no_zan);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        ll_up.setOnClickListener(this);
    }

    /**
     * 初始化数据
     *
     * @param model
     */
    public void setData(Context context, DetailZanModel model) {
        this.context = context;
        this.model = model;
        // A null model, a null likes list and an empty list all show the "no likes" state with the
        // count text set to "赞".
        if (model != null && model.getLikes() != null && model.getLikes().size() > 0) {
            tv_zan.setVisibility(View.VISIBLE);
            hl_listview.setVisibility(View.VISIBLE);
            tv_no_zan.setVisibility(View.GONE);
            // Counts above 9999 are shown in units of ten thousand with one decimal; e.g. 12345 /
            // 10000.0 = 1.2345 shows "1.2万", and 10000 shows "1.0万".
            if (model.getCount() > 9999) {
                //大于一万
                DecimalFormat df = new DecimalFormat("#.0");
                text_up_num.setText(df.format(model.getCount() / 10000.0) + "万");
            } else {
                text_up_num.setText(model.getCount() + "");
            }
            // is_like 2 means not liked; any other value shows the liked state.
            if (model.getIs_like() == 2) {
                // 未赞过
                checkbox_up.setSelected(false);
                checkbox_up.clearColorFilter();
                text_up_num.setTextColor(context.getResources().getColor(R.color.second_content_color));
            } else {
                // 已赞过
                checkbox_up.setSelected(true);
                // A primary colour of 0 from Config falls back to R.color.global_color, for both
                // the text and the icon tint.
                text_up_num.setTextColor(Config.getPrimaryColor() == 0 ?
                        context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                checkbox_up.setColorFilter(Config.getPrimaryColor() == 0 ?
                        context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
            }

            // Reuses the existing adapter so the list stays attached; otherwise it creates and
            // attaches one.
            if (adapter != null) {
                adapter.setData(model.getLikes());
                adapter.notifyDataSetChanged();
            } else {
                adapter = new DetailZanAdapter(context, model.getLikes());
                hl_listview.setAdapter(adapter);
            }

        } else {
            tv_zan.setVisibility(View.GONE);
            hl_listview.setVisibility(View.GONE);
            tv_no_zan.setVisibility(View.VISIBLE);
            text_up_num.setText("赞");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_up: {
                // Only likes are sent from a tap, never unlikes. Once the icon is selected, or
                // with no model to like, taps do nothing.
                if (UserHelper.getIsLogin()) {
                    // 已经登陆
                    if (!checkbox_up.isSelected() && model != null) {
                        // Sends type 1, which is the like path in addLike.
                        addLike(model.getId(), 1);
                    }
                } else {
                    // 未登陆
                    Intent intent = new Intent(context, HomeLoginActivity.class);
                    context.startActivity(intent);
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * 点赞
     */
    private void addLike(final int circle_id, final int type) {
        // type 1 likes and any other value unlikes; the response model, when present, is the new
        // liker's avatar entry.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("circle_id", circle_id);
        jsonObject.addProperty("type", type);
        XchuangHttpClient.get("/circle/like", jsonObject, new TypeModelHttpHandler<DetailZanPicModel>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show( errorMsg);
            }

            @Override
            public void onSuccess(DetailZanPicModel data) {
                if (type == 1) {
                    //    点赞
                    checkbox_up.setSelected(true);
                    checkbox_up.setColorFilter(Config.getPrimaryColor() == 0 ?
                            context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                    text_up_num.setTextColor(Config.getPrimaryColor() == 0 ?
                            context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                    // The current label decides the update: a numeric label is incremented, a
                    // label containing "万" is kept as it is, and anything else, such as the "赞"
                    // empty label, is treated as the first like.
                    String zanNum = text_up_num.getText().toString().trim();
                    // 有赞数或者已超过一万，在原有数据上追加
                    if (StringUtils.isNumeric(zanNum) || zanNum.contains("万")) {
                        if (StringUtils.isNumeric(zanNum)) {
                            // 有赞数，直接 +1

                            text_up_num.setText((Integer.parseInt(zanNum) + 1) + "");
                        }
                        // The new liker goes to the front of the model's list; if the server
                        // returns no data, a placeholder built from the current user's icon is
                        // used instead.
                        if (data != null) {
                            model.getLikes().add(0, data);
                        } else {
                            DetailZanPicModel picModel = new DetailZanPicModel();
                            picModel.setAvatar(UserHelper.getUserIcon());
                            model.getLikes().add(0, picModel);
                        }
                        if (adapter != null) {
                            adapter.setData(model.getLikes());
                            adapter.notifyDataSetChanged();
                        }


                    } else {
                        // 设置+1数据
                        text_up_num.setText("1");
                        // First like: the label becomes "1", a fresh one-element list replaces
                        // whatever the adapter held, and the list views are shown.
                        List<DetailZanPicModel> likes = new ArrayList<>();
                        if (data != null) {
                            likes.add(data);
                        } else {
                            DetailZanPicModel model = new DetailZanPicModel();
                            model.setAvatar(UserHelper.getUserIcon());
                            likes.add(model);
                        }

                        if (adapter != null) {
                            adapter.setData(likes);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new DetailZanAdapter(context, likes);
                            hl_listview.setAdapter(adapter);
                        }
                        tv_zan.setVisibility(View.VISIBLE);
                        hl_listview.setVisibility(View.VISIBLE);
                        tv_no_zan.setVisibility(View.GONE);
                        // This is the field model (the local one above is scoped to its else
                        // block), so the one-element list replaces the model's likes.
                        model.setLikes(likes);
                    }
                    // Re-reads the label after the update. A numeric label is written back as the
                    // count (e.g. "5" gives count 5), while a "万" label leaves the count
                    // unchanged; in both cases is_like becomes 1 and the model is broadcast.
                    zanNum = text_up_num.getText().toString().trim();
                    if (StringUtils.isNumeric(zanNum) || zanNum.contains("万")) {
                        // 有赞数或者已超过一万  发广播
                        if (StringUtils.isNumeric(zanNum)) {
                            model.setCount(Integer.parseInt(zanNum));
                        }
                        // 点赞
                        model.setIs_like(1);
                        // 广播通知 点赞数
                        EventBusHelper.sendDetailZanNum(model);
                    }
                } else {
                    //                取消赞
                    checkbox_up.setSelected(false);
                    // Unlike path: clears the tint. A numeric count above zero drops by one (e.g.
                    // "5" becomes "4"), otherwise the label becomes "0" and the empty state is
                    // shown; the model and the avatar list are not updated here.
                    checkbox_up.clearColorFilter();
                    String zanNum = text_up_num.getText().toString().trim();
                    // 有赞数

                    if (StringUtils.isNumeric(zanNum)) {
                        if (Integer.parseInt(zanNum) > 0) {
                            text_up_num.setText((Integer.parseInt(zanNum) - 1) + "");
                        } else {
                            text_up_num.setText("0");
                            tv_zan.setVisibility(View.GONE);
                            hl_listview.setVisibility(View.GONE);
                            tv_no_zan.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }


}
