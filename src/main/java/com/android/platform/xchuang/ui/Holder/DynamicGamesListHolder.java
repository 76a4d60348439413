/*
 * Binds one feed item that carries a dice guessing game to its row: a header, an optional bottom
 * bar with share data, the post text, and a game panel. createView looks up every widget once and
 * wires the help icon. onBind then fills the widgets from an ItemDynamicModel, resetting the game
 * widgets first because rows are reused. The panel follows the game's step status: a running game
 * shows the user's pick and a waiting mark, and an ended game shows the rolled dice and which side
 * finished. Tapping the help icon fetches tips from the server and shows them in a popup.
 */
package com.android.platform.xchuang.ui.Holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.CircleGameItemModel;
import com.android.platform.xchuang.Model.DynamicBottomModel;
import com.android.platform.xchuang.Model.DynamicTopModel;
import com.android.platform.xchuang.Model.ItemDynamicModel;
import com.android.platform.xchuang.Model.SmallGameTipModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.view.DynamicBottomView;
import com.android.platform.xchuang.ui.view.DynamicTopView;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.view.BaseTipPopWindow;
import com.android.platform.xchuang.view.MyCountDownTimer;
import com.google.gson.JsonObject;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

/**
 * Row holder for the layout in ID; it keeps the model and position from the latest bind so the
 * help click reads the item currently shown.
 */
public class DynamicGamesListHolder extends RecyclerBaseHolder {
    public static final int ID = R.layout.item_circle_games;
    private Context context;
    /**
     * Item from the latest onBind; it stays null until the first bind, which is why the help click
     * checks it.
     */
    private ItemDynamicModel dynamicModel;
    private ImageView iv_game_explain;
    private TextView tv_game_cost;
    private ImageView iv_dice_num;
    private TextView tv_suport_big;
    private TextView tv_suport_small;
    private ProgressBar progress_bar;
    private TextView btn_big;
    private TextView btn_small;
    private ImageView iv_wait_result;
    private LinearLayout ll_comfirm;
    private TextView tv_look_result;
    private TextView tv_submit;
    private int position;
    private AnimationDrawable animationDrawable;
    private TextView text_dynamic;
    private DynamicBottomView dynamic_bottom_view;
    private DynamicTopView dynamic_top_view;
    /**
     * Coin value of the bound game, replaced on each bind whose item has a game; starts as "0".
     */
    private String coin = "0";
    private MyCountDownTimer countDownTimer;
    private TextView tv_the_times_count;
    private TextView tv_time;
    private ImageView iv_left_finish;
    private ImageView iv_right_finish;
    private TextView tv_left_choiced;
    private TextView tv_right_choiced;

    public DynamicGamesListHolder(Context context, View itemView) {
        super(context, itemView);
        // Context kept for colour resources, image loading and the help popup, which needs it to
        // be an Activity.
        this.context = context;
    }

    @Override
    public void createView(View convertView) {
        // Each child view is looked up once per row here, and onBind reuses these references on
        // every bind.
        text_dynamic = (TextView) convertView.findViewById(R.id.text_dynamic);
        dynamic_bottom_view = (DynamicBottomView) convertView.findViewById(R.id.dynamic_bottom_view);
        dynamic_top_view = (DynamicTopView) convertView.findViewById(R.id.dynamic_top_view);
        iv_game_explain = (ImageView) convertView.findViewById(R.id.iv_game_explain);
        tv_game_cost = (TextView) convertView.findViewById(R.id.tv_game_cost);
        iv_dice_num = (ImageView) convertView.findViewById(R.id.iv_dice_num);
        tv_suport_big = (TextView) convertView.findViewById(R.id.tv_suport_big);
        tv_suport_small = (TextView) convertView.findViewById(R.id.tv_suport_small);
        progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        tv_the_times_count = (TextView) convertView.findViewById(R.id.tv_the_times_count);
        tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        btn_big = (TextView) convertView.findViewById(R.id.btn_big);
        btn_small = (TextView) convertView.findViewById(R.id.btn_small);
        iv_wait_result = (ImageView) convertView.findViewById(R.id.iv_wait_result);
        iv_left_finish = (ImageView) convertView.findViewById(R.id.iv_left_finish);
        iv_right_finish = (ImageView) convertView.findViewById(R.id.iv_right_finish);
        tv_left_choiced = (TextView) convertView.findViewById(R.id.tv_left_choiced);
        tv_right_choiced = (TextView) convertView.findViewById(R.id.tv_right_choiced);
        ll_comfirm = (LinearLayout) convertView.findViewById(R.id.ll_comfirm);
        tv_look_result = (TextView) convertView.findViewById(R.id.tv_look_result);
        tv_submit = (TextView) convertView.findViewById(R.id.tv_submit);
        // The listener is set once per view rather than on each bind; it reads whatever model is
        // bound at the moment of the tap.
        setListener();
        // Applies the app theme engine styling with the app's key to the whole row after its views
        // are found.
        ATE.apply(convertView, MyApp.getATEKey());
    }

    private void setListener() {
        iv_game_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap can arrive before any bind or for an item without a game, so both are
                // checked before asking for help.
                if (dynamicModel != null && dynamicModel.getGame() != null) {
                    getGameHelp(dynamicModel.getGame().getGame_id());
                }
            }
        });
    }

    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        this.position = position;
        dynamicModel = (ItemDynamicModel) model;

        // Header data is copied field by field into a fresh DynamicTopModel on each bind, so
        // nothing from the previously bound item carries over.
        DynamicTopModel dynamicTopModel = new DynamicTopModel();
        dynamicTopModel.setCircle_type(dynamicModel.getCircle_type());
        dynamicTopModel.setDynamic_type(dynamicModel.getType());
        dynamicTopModel.setDynamic_id(dynamicModel.getId());
        dynamicTopModel.setUser_name(dynamicModel.getUser_name());
        dynamicTopModel.setUser_icon(dynamicModel.getImage_url());
        dynamicTopModel.setIs_focus(dynamicModel.getIs_focus());
        dynamicTopModel.setDynamic_time(dynamicModel.getDynamic_time());
        dynamicTopModel.setUser_gender(dynamicModel.getGender());
        dynamicTopModel.setUser_id(dynamicModel.getUid());
        dynamicTopModel.setBrowse_num(dynamicModel.getTotal_reads());
        dynamicTopModel.setRefreshFormEventBusMsg(dynamicModel.isRefreshFormEventBusMsg());
        dynamicTopModel.setDetailPage(dynamicModel.isDetailPage());
        dynamic_top_view.setData(dynamicTopModel);

        ShareInfoEntity entity = new ShareInfoEntity();
        entity.setTitle(dynamicModel.getUser_name());
        entity.setImgUrl(dynamicModel.getImage_url());
        entity.setContent(dynamicModel.getDynamic_content());
        entity.setId(dynamicModel.getId());
        // The share link is the game share page on the configured server plus the item id as a
        // query; for id 42 the link ends in "?dynamic_id=42".
        entity.setUrl(ServerConfig.getServerUrl("/static/share/shareDynamicGame.html") + "?dynamic_id=" + dynamicModel.getId());
        // When the item asks for it, the bottom bar is hidden and gets no model or share data;
        // otherwise it receives likes, comments, position and the share entity and is made visible
        // again, since a reused row may have hidden it.
        if (dynamicModel.isWheHideBottomView()) {
            dynamic_bottom_view.setVisibility(View.GONE);
        } else {
            DynamicBottomModel dynamicBottomModel = new DynamicBottomModel();
            dynamicBottomModel.setCircle_type(dynamicModel.getCircle_type());
            dynamicBottomModel.setDynamic_id(dynamicModel.getId());
            dynamicBottomModel.setDynamic_type(dynamicModel.getType());
            dynamicBottomModel.setPosition(position);
            dynamicBottomModel.setIs_up(dynamicModel.getIs_like());
            dynamicBottomModel.setUp_num(dynamicModel.getTotal_like());
            dynamicBottomModel.setComment_num(dynamicModel.getTotal_comments());
            dynamicBottomModel.setShareInfoEntity(entity);
            dynamic_bottom_view.setData(dynamicBottomModel);
            dynamic_bottom_view.setVisibility(View.VISIBLE);
        }

        // Null or empty text hides the text view; any other text is shown trimmed of surrounding
        // whitespace.
        if (TextUtils.isEmpty(dynamicModel.getDynamic_content())) {
            text_dynamic.setVisibility(View.GONE);
        } else {
            text_dynamic.setVisibility(View.VISIBLE);
            text_dynamic.setText(dynamicModel.getDynamic_content().trim());
        }

        // When the item has no game, none of the game widgets are changed by this bind.
        CircleGameItemModel gameContentData = dynamicModel.getGame();
        if (gameContentData != null) {
            coin = gameContentData.getCoin();
            tv_game_cost.setText(gameContentData.getCoin() + "中豆场");
            tv_suport_big.setText(gameContentData.getLeft_support() + "%");
            tv_suport_small.setText(gameContentData.getRight_support() + "%");
            progress_bar.setProgress(gameContentData.getLeft_support());
            // Neutral state before branching: no finish marks, the dice_one image and no submit
            // button, because a reused row may still show another game's result.
            iv_left_finish.setVisibility(View.GONE);
            iv_right_finish.setVisibility(View.GONE);
            ImageLoadHelper.loadResImage(context, R.mipmap.dice_one, iv_dice_num);
            tv_submit.setVisibility(View.GONE);

            // Step status "1" is the running case; any other value, including null, takes the
            // ended branch.
            if ("1".equals(gameContentData.getStep_status())) {
                // User choice "1" marks the left side as picked, "2" the right side, and any other
                // value shows no pick.
                if ("1".equals(gameContentData.getUser_choice())) {
                    tv_left_choiced.setVisibility(View.VISIBLE);
                    tv_right_choiced.setVisibility(View.GONE);
                } else if ("2".equals(gameContentData.getUser_choice())) {
                    tv_left_choiced.setVisibility(View.GONE);
                    tv_right_choiced.setVisibility(View.VISIBLE);
                } else {
                    tv_left_choiced.setVisibility(View.GONE);
                    tv_right_choiced.setVisibility(View.GONE);
                }
                // Running games get an "in progress" label and a hint to open the details to join
                // the guess.
                tv_the_times_count.setTextColor(context.getResources().getColor(R.color.game_progressbar_text));
                tv_the_times_count.setText("进行中");
                tv_time.setTextColor(context.getResources().getColor(R.color.main_content_color));
                tv_time.setText("点击进入详情参与竞猜");
                tv_the_times_count.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                ll_comfirm.setVisibility(View.GONE);
                // The waiting mark appears only when the user has joined this game.
                if (gameContentData.is_joined()) {
                    iv_wait_result.setVisibility(View.VISIBLE);
                } else {
                    iv_wait_result.setVisibility(View.GONE);
                }
            } else {
                // The ended branch hides the pick labels, waiting mark and confirm row, and shows
                // an "ended" label in the global colour.
                ll_comfirm.setVisibility(View.GONE);
                tv_left_choiced.setVisibility(View.GONE);
                tv_right_choiced.setVisibility(View.GONE);
                iv_wait_result.setVisibility(View.GONE);
                tv_the_times_count.setTextColor(context.getResources().getColor(R.color.global_color));
                tv_the_times_count.setText("已结束");
                tv_time.setTextColor(context.getResources().getColor(R.color.main_content_color));
                tv_time.setText("点击进入详情参与竞猜");
                tv_the_times_count.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                // An unset (null) result is switched on as "null". Values outside "1" to "6"
                // leave the default dice and no finish mark.
                switch (String.valueOf(gameContentData.getResult())) {
                    // Results 1 to 3 mark the right side as finished and 4 to 6 the left side,
                    // each with its dice image; for example, result "2" loads dice_two and shows
                    // the right mark.
                    case "1":
                        ImageLoadHelper.loadResImage(context, R.mipmap.dice_one, iv_dice_num);
                        iv_right_finish.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        ImageLoadHelper.loadResImage(context, R.mipmap.dice_two, iv_dice_num);
                        iv_right_finish.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        ImageLoadHelper.loadResImage(context, R.mipmap.dice_three, iv_dice_num);
                        iv_right_finish.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        ImageLoadHelper.loadResImage(context, R.mipmap.dice_four, iv_dice_num);
                        iv_left_finish.setVisibility(View.VISIBLE);
                        break;
                    case "5":
                        ImageLoadHelper.loadResImage(context, R.mipmap.dice_five, iv_dice_num);
                        iv_left_finish.setVisibility(View.VISIBLE);
                        break;
                    case "6":
                        ImageLoadHelper.loadResImage(context, R.mipmap.dice_six, iv_dice_num);
                        iv_left_finish.setVisibility(View.VISIBLE);
                        break;
                }
                // If either side has 100 support, the dice goes back to dice_one and both marks
                // are hidden, overriding the switch; for example, result "5" with left support 100
                // ends with no mark.
                if (gameContentData.getLeft_support() == 100 || gameContentData.getRight_support() == 100) {
                    ImageLoadHelper.loadResImage(context, R.mipmap.dice_one, iv_dice_num);
                    iv_left_finish.setVisibility(View.GONE);
                    iv_right_finish.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取小玩法提示
     */
    private void getGameHelp(int game_id) {
        // Asks the /game/wiki endpoint for the tips of one game, passing game_id in a JSON object.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("game_id", game_id);
        XchuangHttpClient.get("/game/wiki", jsonObject, new TypeModelHttpHandler<SmallGameTipModel>() {
            @Override
            public void onSuccess(SmallGameTipModel model) {
                // A null model shows nothing; otherwise the popup gets the tip name and text and a
                // fixed confirm label.
                if (model != null) {
                    BaseTipPopWindow baseTipPopWindow = new BaseTipPopWindow((Activity) context);
                    baseTipPopWindow.setData(model.getName(), model.getTips(), "知道了");
                    // The popup is centred on the window that holds the help icon, with no offset.
                    baseTipPopWindow.showAtLocation(iv_game_explain, Gravity.CENTER, 0, 0);
                }
            }

            @Override
            public void onFailure(int error_no, String error_msg) {
            }
        });
    }
}
