/*
 * Binds a video row that serves two lists, chosen by whether the model's is_from equals the feed
 * video fragment's class name. Feed rows read url, cover, title, sub_title and click, and show an
 * avatar-and-nickname strip. Other rows read video, cover_url, subtitle and viewed_time, and show
 * a title, category, play count and comment count, with an optional top header. Both paths fill
 * the same private fields, which then configure the GSY player's cover, duration label, title and
 * play position. A broadcast receiver, registered while the row is attached to a window, ends this
 * row's playback when the stop action arrives.
 */
package com.android.platform.xchuang.ui.Holder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.ATE;
import com.android.platform.xchuang.Model.ArticleModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.MyApp;
import com.android.platform.xchuang.app.ServerConfig;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.ui.activity.ReportActivity;
import com.android.platform.xchuang.ui.fragment.FeedVideoFragment;
import com.android.platform.xchuang.ui.view.Dialog.OnDialogItemClickListener;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.view.CircleImageView;
import com.shuyu.common.RecyclerBaseHolder;
import com.shuyu.common.model.RecyclerBaseModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 *  功能：视频Holder
 */

public class VideoHolder extends RecyclerBaseHolder {
    public static final int ID = R.layout.video_layout;
    /**
     * Filled in each bind from whichever model fields fit the current list type. The share click
     * reads videoTitle and videoContent when tapped, not at bind time.
     */
    private String videoUrl;
    private String videoPic;
    private String videoTitle;
    private String videoContent;
    private String videoTime;
    private int videoClick;
    /**
     * Model of the row currently bound. The share and report handlers read its id when tapped, so
     * they act on whatever row the holder shows at that moment.
     */
    private ArticleModel videModel;
    public LinearLayout ll_item_hot_video_top;
    private LinearLayout ll_video_bottom_feed;
    private TextView text_author,text_click,text_comment,text_title;
    private View view_line;
    private View view_top_line;
    private View view_line_no_margin;
    private StandardGSYVideoPlayer videoPlayer;
    private ImageView image_report;
    private ImageView image_report_second;


  //以下是视频列表需要显示的内容
    private LinearLayout ll_video_bottom_videolist;
    private CircleImageView iv_head;
    private TextView tv_type;
    private ImageView iv_share;
    public VideoHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    public void createView(View view) {
        videoPlayer = (StandardGSYVideoPlayer) view.findViewById(R.id.videoplayer);
        ll_item_hot_video_top = (LinearLayout) view.findViewById(R.id.ll_item_hot_video_top);
        view_line = view.findViewById(R.id.view_line);
        view_top_line = view.findViewById(R.id.view_top_line);
        view_line_no_margin = view.findViewById(R.id.view_line_no_margin);
        ll_video_bottom_feed = (LinearLayout)view.findViewById(R.id.ll_video_bottom_feed);
        text_author = (TextView) view.findViewById(R.id.text_author);
        text_click = (TextView)view.findViewById(R.id.text_click);
        text_comment = (TextView)view.findViewById(R.id.text_comment);
        text_title = (TextView)view.findViewById(R.id.text_title);
        ll_video_bottom_videolist = (LinearLayout) view.findViewById(R.id.ll_video_bottom_videolist);
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        image_report = (ImageView) view.findViewById(R.id.image_report);
        image_report_second = (ImageView) view.findViewById(R.id.image_report_second);
        // The share listener is set only once, in createView, because it reads the holder's fields
        // at click time.
        setListener();
        // The row listens for the stop broadcast while it is on screen, so this row's playback can
        // be ended from elsewhere; a row that leaves the window (recycled, or its screen closed)
        // is unregistered and no longer holds on to the context.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                registerBoradcastReceiver();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // This undoes the registration made in onViewAttachedToWindow. The same receiver
                // instance is registered again on the next attach.
                context.unregisterReceiver(mBroadcastReceiver);
            }
        });
        ATE.apply(view, MyApp.getATEKey());
    }

    private void setListener() {
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the share icon uses this listener, so the switch has a single case.
                switch (v.getId()) {
                    case R.id.iv_share:
                        ShareInfoEntity shareEntity = new ShareInfoEntity();
                        // The share link is the server root plus a static page, with the video id
                        // as a query value. For example, id 42 gives the root followed by
                        // "/static/shareVideo.html?video_id=42".
                        String shareUrl = ServerConfig.getServerRootUrl() + "/static/shareVideo.html?video_id="+videModel.getId();
                        shareEntity.setUrl(shareUrl);
                        shareEntity.setTitle(videoTitle);
                        // Content is set on the share entity only when videoContent is non-empty;
                        // otherwise it is left unset.
                        if(!TextUtils.isEmpty(videoContent)) {
                            shareEntity.setContent(videoContent);
                        }
                        //通知分享视频
                        EventBusHelper.sendShareVideoList(shareEntity);
                        break;
                }
            }
        });
    }

    @Override
    public void onBind(RecyclerBaseModel object, final int position) {
        videModel = (ArticleModel) object;
        // is_from is compared with the fragment's fully qualified class name. Any other value,
        // including null, takes the else branch.
        if(FeedVideoFragment.class.getName().equals(videModel.getIs_from())) {
            // In the feed list only the first row hides its divider.
            if(position == 0) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            // Feed rows hide the top header and the feed bottom bar, and show the author strip
            // with avatar and nickname.
            ll_item_hot_video_top.setVisibility(View.GONE);
            ll_video_bottom_feed.setVisibility(View.GONE);
            ll_video_bottom_videolist.setVisibility(View.VISIBLE);
            videoUrl = videModel.getUrl();
            videoPic = videModel.getCover();
            videoTitle = videModel.getTitle();
            videoContent = videModel.getSub_title();
            videoTime = videModel.getVideo_time();
            videoClick = videModel.getClick();
            ImageLoadHelper.loadAsBitmapImage(videModel.getAvatar(),iv_head);
            tv_type.setText(videModel.getNick_name());
        } else {
            ll_video_bottom_feed.setVisibility(View.VISIBLE);
            ll_video_bottom_videolist.setVisibility(View.GONE);
            // Whe_Show_top chooses between the header with its two top lines and the plain
            // divider. Both branches set all four views because holders are reused.
            if(videModel.isWhe_Show_top()){
                ll_item_hot_video_top.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.GONE);
                view_top_line.setVisibility(View.VISIBLE);
                view_line_no_margin.setVisibility(View.VISIBLE);
            } else {
                ll_item_hot_video_top.setVisibility(View.GONE);
                view_line.setVisibility(View.VISIBLE);
                view_top_line.setVisibility(View.GONE);
                view_line_no_margin.setVisibility(View.GONE);
            }
            // This list uses different model fields for the same shared values. The click count
            // here comes from viewed_time, which also shows as text such as "120 次播放".
            videoUrl = videModel.getVideo();
            videoPic = videModel.getCover_url();
            videoTitle = videModel.getSubtitle();
            videoTime = videModel.getVideo_time();
            videoClick = videModel.getViewed_time();
            text_title.setText(videoTitle);
            text_author.setText(videModel.getCategory_name());
            text_click.setText(videModel.getViewed_time() + " 次播放");
            text_comment.setText(videModel.getComment_count() + " 跟帖");

        }
        //增加封面
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoadHelper.loadAsBitmapImage(videoPic,imageView);
        videoPlayer.setThumbImageView(imageView);
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.color.half_global_color);
        textView.setText(videoTime);
        videoPlayer.setTimeTextView(textView);
        // When the url is empty, setUp is not called for this bind.
        if(!TextUtils.isEmpty(videoUrl)) {
            // Feed rows show the title view and pass the title plus play-count text as extra
            // objects. Other rows hide the title view, pass only the title and turn off the
            // player's play-count display.
            if(FeedVideoFragment.class.getName().equals(videModel.getIs_from())) {
                videoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
                videoPlayer.setUp(videoUrl, true, null, new Object[]{videoTitle,videoClick + " 次播放"});
            } else {
                videoPlayer.getTitleTextView().setVisibility(View.GONE);
                videoPlayer.setUp(videoUrl, true, null, new Object[]{videoTitle});
                videoPlayer.setPlayCountShow(false);
            }

        }
        //隐藏返回键
        videoPlayer.getBackButton().setVisibility(View.GONE);
        //是否可以滑动界面改变进度，声音等
        videoPlayer.setIsTouchWiget(true);
        //设置旋转
        videoPlayer.setRotateViewAuto(true);
        //全屏时锁定横屏
        videoPlayer.setLockLand(true);
       //全屏动画
        videoPlayer.setShowFullAnimation(true);
        //全屏时显示锁定按钮
        videoPlayer.setNeedLockFull(true);
        // The player receives the adapter position, the model id, the position plus one (row 0
        // gives 1) and the model's click listener.
        videoPlayer.setPlayPosition(position);

        // This replaces the player's own fullscreen button handler and opens the fullscreen window
        // with the holder's context.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //调用全屏播放
               videoPlayer.startWindowFullscreen(context, false, true);
            }
        });
        videoPlayer.setPlayBtnId(videModel.getId());
        videoPlayer.setPlayBtnPosition(position + 1);
        videoPlayer.setClickPlayListener(videModel.getListener());
        // Tapping this icon opens a three-item bottom menu. The handler acts only on index 0,
        // launching the report screen with 3 and the video id.
        image_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showBottomMenuDialog(context, false,  //底部弹出
                        new String[]{"", "举报", "取消"},
                        new OnDialogItemClickListener() {
                            @Override
                            public void onItemClickListener(int position) {
                                switch (position) {
                                    case 0: //举报
                                        ReportActivity.launchActivity(context, 3, videModel.getId());
                                        break;
                                }
                            }
                        });
            }
        });
        // Same menu and handling as the first report icon, wired to the second report view.
        image_report_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showBottomMenuDialog(context, false,  //底部弹出
                        new String[]{"", "举报", "取消"},
                        new OnDialogItemClickListener() {
                            @Override
                            public void onItemClickListener(int position) {
                                switch (position) {
                                    case 0: //举报
                                        ReportActivity.launchActivity(context, 3, videModel.getId());
                                        break;
                                }
                            }
                        });
            }
        });
    }

    /**
     * A single receiver instance per holder, registered and unregistered by the attach listener.
     * It calls onAutoCompletion only for the stop action, and only once the player view has been
     * found.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("stop_play_video_broadcast_receiver") && videoPlayer != null) {
               videoPlayer.onAutoCompletion();
            }
        }};

    /**
     * Listens only for the stop action, registered on the holder's context. This runs on every
     * attach of the row.
     */
    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("stop_play_video_broadcast_receiver");
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
}
