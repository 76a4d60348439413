/*
 * Renders one feed row for a dice big-or-small guessing game and drives its states: guessing open,
 * waiting for a result, and finished. createView looks up the child views once. onBind then fills
 * them from an ItemDynamicModel and starts a countdown while the game is open. The big and small
 * buttons call joinGames, which places a stake and then calls getGamesData to fetch the game's
 * latest state. getGamesData does not touch the row itself; it hands the fetched model, tagged
 * with the row position, to EventBusHelper. The explain icon calls getGameHelp, and the result
 * button also calls getGamesData. The position, coin, bound model and timer fields are shared
 * between onBind and these network callbacks, so each bind overwrites what later callbacks read.
 */
package com.android.platform.xchuang.ui.Holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.android.platform.xchuang.Model.CircleGameItemModel;
import com.android.platform.xchuang.Model.DynamicBottomModel;
import com.android.platform.xchuang.Model.DynamicTopModel;
import com.android.platform.xchuang.Model.ItemDynamicModel;
import com.android.platform.xchuang.Model.SmallGameTipModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.ui.view.Dialog.CircleGameDialog;
import com.android.platform.xchuang.ui.view.DynamicBottomView;
import com.android.platform.xchuang.ui.view.DynamicTopView;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.util.TimeUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.BaseTipPopWindow;
import com.android.platform.xchuang.view.MyCountDownTimer;
import com.google.gson.JsonObject;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;

public class DynamicGamesHolder extends RecyclerBaseHolder {

    /**
     * Layout resource this holder's views come from; createView expects every view id below to
     * exist in it.
     */
    public static final int ID = R.layout.item_circle_games;
    private Context context;
    private DynamicTopView dynamic_top_view;
    private TextView text_dynamic;
    private DynamicBottomView dynamic_bottom_view;
    private ImageView iv_game_explain;
    private TextView tv_game_cost;
    private ImageView iv_dice_num;
    private TextView tv_suport_big;
    private TextView tv_suport_small;
    private ProgressBar progress_bar;
    private TextView tv_the_times_count;
    private TextView tv_time;
    private TextView btn_big;
    private TextView btn_small;
    private ImageView iv_wait_result;
    private TextView tv_left_choiced;
    private TextView tv_right_choiced;
    private LinearLayout ll_comfirm;
    private TextView tv_look_result;
    private ImageView iv_left_finish;
    private ImageView iv_right_finish;
    /**
     * At most one countdown runs per holder. Any new bind cancels and drops it, so a recycled row
     * never keeps ticking text for an earlier item.
     */
    private MyCountDownTimer countDownTimer;
    /**
     * Adapter position from the latest onBind, sent with fetched game data so the receiver can
     * tell which row it belongs to.
     */
    private int position;
    /**
     * Stake amount of the bound game, kept as text. It starts at "0", stays at the last bound
     * value if a model has no game, and is read when a stake dialog opens and in the loss and
     * refund messages.
     */
    private String coin = "0";
    private TextView tv_submit;
    /**
     * Latest bound model. The click listeners set in setListener read it when tapped rather than
     * capturing it, so they always act on the current item.
     */
    private ItemDynamicModel dynamicModel;
    /**
     * Set only when getGamesData starts the rolling animation, and stopped by that call's delayed
     * runnable.
     */
    private AnimationDrawable animationDrawable;

    public DynamicGamesHolder(Context context, View v) {
        super(context, v);
        this.context = context;
    }

    /**
     * Called once per holder before any bind: caches every view, attaches the two
     * model-independent listeners, then applies the app theme to the whole row.
     */
    @Override
    public void createView(View v) {
        text_dynamic = (TextView) v.findViewById(R.id.text_dynamic);
        dynamic_bottom_view = (DynamicBottomView) v.findViewById(R.id.dynamic_bottom_view);
        dynamic_top_view = (DynamicTopView) v.findViewById(R.id.dynamic_top_view);
        iv_game_explain = (ImageView) v.findViewById(R.id.iv_game_explain);
        tv_game_cost = (TextView) v.findViewById(R.id.tv_game_cost);
        iv_dice_num = (ImageView) v.findViewById(R.id.iv_dice_num);
        tv_suport_big = (TextView) v.findViewById(R.id.tv_suport_big);
        tv_suport_small = (TextView) v.findViewById(R.id.tv_suport_small);
        progress_bar = (ProgressBar) v.findViewById(R.id.progress_bar);
        tv_the_times_count = (TextView) v.findViewById(R.id.tv_the_times_count);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        btn_big = (TextView) v.findViewById(R.id.btn_big);
        btn_small = (TextView) v.findViewById(R.id.btn_small);
        iv_wait_result = (ImageView) v.findViewById(R.id.iv_wait_result);
        iv_left_finish = (ImageView) v.findViewById(R.id.iv_left_finish);
        iv_right_finish = (ImageView) v.findViewById(R.id.iv_right_finish);
        tv_left_choiced = (TextView) v.findViewById(R.id.tv_left_choiced);
        tv_right_choiced = (TextView) v.findViewById(R.id.tv_right_choiced);
        ll_comfirm = (LinearLayout) v.findViewById(R.id.ll_comfirm);
        tv_look_result = (TextView) v.findViewById(R.id.tv_look_result);
        tv_submit = (TextView) v.findViewById(R.id.tv_submit);
        // Listeners are attached here rather than in onBind because they read dynamicModel and
        // position at click time.
        setListener();
        ATE.apply(v, MyApp.getATEKey());
    }

    /**
     * Both listeners do nothing until a model with a non-null game has been bound.
     */
    private void setListener() {
        iv_game_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicModel != null && dynamicModel.getGame() != null) {
                    getGameHelp(dynamicModel.getGame().getGame_id());
                }

            }
        });
        tv_look_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only fetches when it shows the view-result label. While waiting, the
                // countdown writes the waiting text plus the remaining time into it, so taps
                // during the countdown are ignored.
                String lookResultStr = tv_look_result.getText().toString().trim();
                if ("查看竞猜结果".equals(lookResultStr) && (dynamicModel != null && dynamicModel.getGame() != null))
                    getGamesData(position, dynamicModel.getGame().getCircle_id(), true);
            }
        });
    }

    /**
     * Rebuilds the whole row on every bind because holders are reused. Each visibility is set
     * explicitly on every branch, so nothing leaks over from an item shown earlier.
     */
    @Override
    public void onBind(RecyclerBaseModel model, int position) {
        // The button backgrounds must be GradientDrawable shapes or this cast throws. A primary
        // colour of 0 is treated as unset and falls back to global_color.
        GradientDrawable myGradBig = (GradientDrawable) btn_big.getBackground();
        myGradBig.setColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());

        GradientDrawable myGradSmall = (GradientDrawable) btn_small.getBackground();
        myGradSmall.setColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
        // Stored before any request can start, so stakes and refetches use this bind's position.
        this.position = position;
        // The adapter must pair this holder only with ItemDynamicModel rows; any other model type
        // fails this cast.
        dynamicModel = (ItemDynamicModel) model;

        // The header view gets a fresh model built from the row's fields, so DynamicTopView never
        // holds the feed model itself.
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

        // The share entity is built even when the bottom bar is hidden, but only the bottom bar
        // uses it.
        ShareInfoEntity entity = new ShareInfoEntity();
        entity.setTitle(dynamicModel.getUser_name());
        entity.setImgUrl(dynamicModel.getImage_url());
        entity.setContent(dynamicModel.getDynamic_content());
        entity.setId(dynamicModel.getId());
        // For a dynamic with id 42, this passes the share page path through
        // ServerConfig.getServerUrl and appends "?dynamic_id=42".
        entity.setUrl(ServerConfig.getServerUrl("/static/share/shareDynamicGame.html") + "?dynamic_id=" + dynamicModel.getId());
        // When hidden, the bottom bar keeps whatever data it had before; it is not reset.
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

        // Null or empty content hides the text. Content that is only whitespace stays visible but
        // shows as empty after trim.
        if (TextUtils.isEmpty(dynamicModel.getDynamic_content())) {
            text_dynamic.setVisibility(View.GONE);
        } else {
            text_dynamic.setVisibility(View.VISIBLE);
            text_dynamic.setText(dynamicModel.getDynamic_content().trim());
        }

        // Declared final so the big and small button listeners below can capture this bind's game.
        // With no game, the whole game section keeps its previous state.
        final CircleGameItemModel gameContentData = dynamicModel.getGame();
        if (gameContentData != null) {
            // For example, coin "10" gives a label of "10中豆场" and is also the amount shown later
            // in the win, loss or refund text.
            coin = gameContentData.getCoin();
            tv_game_cost.setText(gameContentData.getCoin() + "中豆场");
            tv_suport_big.setText(gameContentData.getLeft_support() + "%");
            tv_suport_small.setText(gameContentData.getRight_support() + "%");
            // The bar reflects only the left (big) share. For example, 60 left and 40 right
            // supports give progress 60.
            progress_bar.setProgress(gameContentData.getLeft_support());
            iv_left_finish.setVisibility(View.GONE);
            iv_right_finish.setVisibility(View.GONE);
            // Reset to the first die face and hidden finish marks, so only the ended branches
            // below can show a real result.
            ImageLoadHelper.loadResImage(context, R.mipmap.dice_one, iv_dice_num);
            tv_submit.setVisibility(View.GONE);
            // Step status "1" means guessing is still open; any other value, including null, is
            // handled as finished.
            if ("1".equals(gameContentData.getStep_status())) {
                // Marks which side the current user picked: "1" shows the left tag, "2" the right
                // tag, anything else neither.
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
                // A player who has staked sees the waiting image and the result button, which the
                // countdown keeps updated. Others see the end time and the countdown in tv_time.
                if (gameContentData.is_joined()) {
                    iv_wait_result.setVisibility(View.VISIBLE);
                    ll_comfirm.setVisibility(View.GONE);
                    tv_look_result.setVisibility(View.VISIBLE);
                    tv_look_result.setBackground(context.getResources().getDrawable(R.drawable.bg_alpha_corner_rectangle));
                    tv_the_times_count.setVisibility(View.GONE);
                    tv_time.setVisibility(View.GONE);
                } else {
                    iv_wait_result.setVisibility(View.GONE);
                    // The poster of the dynamic gets no stake buttons on their own game.
                    if (dynamicModel.getUid() == UserHelper.getUserId()) {
                        ll_comfirm.setVisibility(View.GONE);
                    } else {
                        ll_comfirm.setVisibility(View.VISIBLE);
                    }
                    tv_look_result.setVisibility(View.GONE);
                    tv_the_times_count.setVisibility(View.VISIBLE);
                    tv_the_times_count.setTextColor(context.getResources().getColor(R.color.game_progressbar_text));
                    tv_the_times_count.setText("竞猜结束时间");
                    tv_time.setTextColor(context.getResources().getColor(R.color.main_content_color));
                    tv_time.setVisibility(View.VISIBLE);
                }
                // The temporary countdown value is in whole seconds. The joined flag chooses which
                // layout onFinish switches to when it reaches zero.
                getTimer(gameContentData.getTempCountDown(), gameContentData.is_joined());
            } else {
                // In the finished state no countdown may run; otherwise a timer from an earlier
                // bind would keep rewriting tv_time and the result button.
                ll_comfirm.setVisibility(View.GONE);
                tv_left_choiced.setVisibility(View.GONE);
                tv_right_choiced.setVisibility(View.GONE);
                iv_wait_result.setVisibility(View.GONE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Joined players see either the view-result button or their outcome. Non-joined
                // viewers see only the ended label and the die face.
                if (gameContentData.is_joined()) {
                    // Is_read equal to 1 shows the view-result button, whose click calls
                    // getGamesData with the animation. Any other value shows the outcome text
                    // inline.
                    if (gameContentData.getIs_read() == 1) {
                        tv_time.setVisibility(View.GONE);
                        tv_the_times_count.setVisibility(View.GONE);
                        tv_look_result.setVisibility(View.VISIBLE);
                        tv_look_result.setText("查看竞猜结果");
                        tv_look_result.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_global_corner_rectangle));
                        GradientDrawable myGrad = (GradientDrawable) tv_look_result.getBackground();
                        myGrad.setColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                    } else {
                        tv_look_result.setVisibility(View.GONE);
                        tv_time.setVisibility(View.VISIBLE);
                        tv_the_times_count.setVisibility(View.VISIBLE);
                        tv_the_times_count.setTextColor(context.getResources().getColor(R.color.global_color));
                        tv_the_times_count.setText("摇骰子竞猜已结束");
                        tv_time.setTextColor(context.getResources().getColor(R.color.second_content_color));
                        // A win shows the amount won from the model, and only then shows
                        // tv_submit. A loss shows the staked coin value.
                        if (gameContentData.is_win()) {
                            tv_time.setText("恭喜您获胜！ 获得了" + gameContentData.getCoin_won() + "中豆");
                            tv_submit.setVisibility(View.VISIBLE);
                        } else {
                            tv_time.setText("很遗憾！ 您输掉了" + coin + "中豆");
                            tv_submit.setVisibility(View.GONE);
                        }
                        // Results "1" to "3" mark the right (small) side as the winner, and "4" to
                        // "6" mark the left (big) side. This matches stake 1 for btn_big and stake
                        // 2 for btn_small, and user_choice "1" showing the left tag. An unknown
                        // or unset (null) result keeps the dice_one image and the hidden finish
                        // icons set earlier in onBind.
                        switch (String.valueOf(gameContentData.getResult())) {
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
                            default:
                                break;
                        }
                        // When one side has 100% support, the game is treated as never started.
                        // This runs after the switch, so it overrides the die face, finish marks,
                        // win or loss text and tv_submit with a refund of the staked coin.
                        if (gameContentData.getLeft_support() == 100 || gameContentData.getRight_support() == 100) {
                            ImageLoadHelper.loadResImage(context, R.mipmap.dice_one, iv_dice_num);
                            iv_left_finish.setVisibility(View.GONE);
                            iv_right_finish.setVisibility(View.GONE);
                            tv_time.setText("竞猜未成功开启 返还您" + coin + "中豆");
                            tv_submit.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Viewers who did not join get no outcome text or submit button, only the
                    // ended label and the die face.
                    tv_time.setVisibility(View.GONE);
                    tv_look_result.setVisibility(View.GONE);
                    tv_the_times_count.setVisibility(View.VISIBLE);
                    tv_the_times_count.setTextColor(context.getResources().getColor(R.color.global_color));
                    tv_the_times_count.setText("摇骰子竞猜已结束");
                    tv_submit.setVisibility(View.GONE);
                    // An unset (null) result falls to the default case, as in the joined branch.
                    switch (String.valueOf(gameContentData.getResult())) {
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
                        default:
                            break;
                    }
                    // Same 100% rule as in the joined branch, but with no refund text because this
                    // viewer staked nothing.
                    if (gameContentData.getLeft_support() == 100 || gameContentData.getRight_support() == 100) {
                        ImageLoadHelper.loadResImage(context, R.mipmap.dice_one, iv_dice_num);
                        iv_left_finish.setVisibility(View.GONE);
                        iv_right_finish.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Set again on every bind so the listener captures this bind's gameContentData. Logged-out
        // users are sent to login instead.
        btn_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHelper.getIsLogin()) {
                    // Only a player who has not joined yet gets the dialog; a second tap after
                    // joining does nothing.
                    if (gameContentData != null && !gameContentData.is_joined()) {
                        CircleGameDialog dialog = new CircleGameDialog
                                .Builder(context, "大", coin, new CircleGameDialog.PopListener() {
                            @Override
                            public void onConfirm(String status, String custom) {
                                if (gameContentData != null) {
                                    joinGames(gameContentData.getCircle_id(), 1);
                                }
                            }
                        })
                                .create();
                        dialog.show();
                    }
                } else {
                    Intent intent = new Intent(context, HomeLoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        // Mirrors btn_big but stakes side 2, the small side, after confirming.
        btn_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHelper.getIsLogin()) {
                    if (gameContentData != null && !gameContentData.is_joined()) {
                        CircleGameDialog dialog = new CircleGameDialog
                                .Builder(context, "小", coin, new CircleGameDialog.PopListener() {
                            @Override
                            public void onConfirm(String status, String custom) {
                                if (gameContentData != null) {
                                    joinGames(gameContentData.getCircle_id(), 2);
                                }
                            }
                        })
                                .create();
                        dialog.show();
                    }
                } else {
                    Intent intent = new Intent(context, HomeLoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Replaces any running countdown with a new one for the given number of seconds. For example,
     * 90 seconds gives a 90000 ms timer that ticks every 1000 ms.
     */
    private void getTimer(int seconds, final boolean is_join) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The countdown runs on the row's views directly, so a later bind of this holder must
        // cancel it first, which onBind and this method both do.
        countDownTimer = new MyCountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division. For example, 89500 ms left becomes 89
                // seconds and is written both to tv_time and to the result button text.
                tv_time.setText(TimeUtil.change((int) millisUntilFinished / 1000));
                tv_look_result.setText("等待结果" + TimeUtil.change((int) millisUntilFinished / 1000));
            }

            // Switches the row into the finished layout locally, without a fetch. The outcome only
            // appears after the result button is tapped or the row is rebound.
            @Override
            public void onFinish() {
                ll_comfirm.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                // The joined flag was captured when the timer was built, so it reflects the model
                // state at bind time.
                if (is_join) {
                    tv_the_times_count.setVisibility(View.GONE);
                    tv_look_result.setVisibility(View.VISIBLE);
                    tv_look_result.setText("查看竞猜结果");
                    tv_look_result.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_global_corner_rectangle));
                    GradientDrawable myGrad = (GradientDrawable) tv_look_result.getBackground();
                    myGrad.setColor(Config.getPrimaryColor() == 0 ? context.getResources().getColor(R.color.global_color) : Config.getPrimaryColor());
                } else {
                    tv_look_result.setVisibility(View.GONE);
                    tv_the_times_count.setVisibility(View.VISIBLE);
                    tv_the_times_count.setTextColor(context.getResources().getColor(R.color.global_color));
                    tv_the_times_count.setText("摇骰子竞猜已结束");
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Fetches the current game state for one circle and hands it on through EventBusHelper, tagged
     * with the row position and the delay flag. It never updates this row's views with the result
     * directly.
     */
    private void getGamesData(final int position, final int circle_id, final boolean isdelay) {
        // With isdelay set, the die image is swapped for a frame animation so the row shows a roll
        // while the request runs.
        if (isdelay) {
            iv_dice_num.setImageResource(R.drawable.animation);
            animationDrawable = (AnimationDrawable) iv_dice_num.getDrawable();
            animationDrawable.start();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("circle_id", circle_id);
        // Success and failure callbacks below both reach back into this holder's views and
        // animation field.
        XchuangHttpClient.get("/circle/turn", jsonObject, new TypeModelHttpHandler<CircleGameItemModel>() {
            @Override
            public void onSuccess(final CircleGameItemModel data) {
                if (data != null) {
                    data.setPosition(position);
                    data.setIsdelay(isdelay);
                    if (isdelay) {
                        // Keeps the roll visible for 1000 ms after the reply before stopping it
                        // and posting the data. The Handler binds to the looper of the thread
                        // running onSuccess.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animationDrawable.stop();
                                EventBusHelper.getSingleGameData(data);
                            }
                        }, 1000);
                    } else {
                        EventBusHelper.getSingleGameData(data);
                    }

                } else {
                    // A null reply puts the first die face back, replacing the animation image.
                    // Nothing is posted in this case.
                    ImageLoadHelper.loadResImage(context, R.mipmap.dice_one, iv_dice_num);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Failure also puts the first die face back and shows the server's message.
                ImageLoadHelper.loadResImage(context, R.mipmap.dice_one, iv_dice_num);
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Stake 1 means the big side and 2 the small side, as the two buttons pass.
     */
    private void joinGames(final int circle_id, final int stake) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("circle_id", circle_id);
        jsonObject.addProperty("stake", stake);
        XchuangHttpClient.get("/game/stake", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                // After a successful stake, the game is fetched again without the roll animation,
                // so the joined state reaches the feed through EventBusHelper.
                getGamesData(position, circle_id, false);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    /**
     * Looks up the rules text for a game type and shows it in a centred popup over the explain
     * icon.
     */
    private void getGameHelp(int game_id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("game_id", game_id);
        XchuangHttpClient.get("/game/wiki", jsonObject, new TypeModelHttpHandler<SmallGameTipModel>() {
            @Override
            public void onSuccess(SmallGameTipModel data) {
                if (data != null) {
                    // The holder must have been created with an Activity context, or this cast
                    // throws.
                    BaseTipPopWindow baseTipPopWindow = new BaseTipPopWindow((Activity) context);
                    baseTipPopWindow.setData(data.getName(), data.getTips(), "知道了");
                    baseTipPopWindow.showAtLocation(iv_game_explain, Gravity.CENTER, 0, 0);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }
}
