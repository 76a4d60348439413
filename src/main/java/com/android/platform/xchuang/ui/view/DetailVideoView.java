/*
 * Header for a video detail page: it fills the title, intro, author avatar, name, time, follow
 * state and like count from a NewsDetailModel, and sets up the GSY video player with a cover image
 * and a duration label. Until setData runs, entity and the Activity field are null, so the follow
 * and like taps do nothing and the player cannot be built. Follow toggles through "/user/focus"
 * with type 1 or 2, and the icon's selected state changes only when the request succeeds. Like
 * calls "/article/like", and after one success further like taps are ignored.
 */
package com.android.platform.xchuang.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.NewsDetailModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.HomeLoginActivity;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.CircleImageView;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class DetailVideoView extends RelativeLayout implements View.OnClickListener {

	private StandardGSYVideoPlayer videoplayer;
	private TextView tv_title;
	private TextView tv_intro;
	private CircleImageView iv_head;
	private TextView tv_name;
	private TextView tv_create_time;
	private ImageView iv_follow;
	private TextView tv_like;
	private String videoUrl;
	private Activity context;
	private NewsDetailModel entity;
	private String videoTime;
	/**
	 * Becomes false after the first successful like and is never set back to true in this class.
	 */
	private boolean canClickLike = true;

	public DetailVideoView(Context context) {
		super(context);
		init();
	}

	public DetailVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setData(Activity context, NewsDetailModel entity, String videoUrl) {
		this.context = context;
		this.videoUrl = videoUrl;
		initData(entity);
	}

	/**
	 * Takes the video address from the model, while the other overload lets the caller supply it.
	 */
	public void setData(Activity context, NewsDetailModel entity) {
		this.context = context;
		this.videoUrl = entity.video_url;
		initData(entity);
	}

	private void init() {
		inflate(getContext(), R.layout.view_video_detail_header, this);
		videoplayer = (StandardGSYVideoPlayer) findViewById(R.id.videoplayer);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		iv_follow = (ImageView) findViewById(R.id.iv_follow);
		tv_like = (TextView) findViewById(R.id.tv_like);
		setListener();
	}

	private void setListener() {
		iv_follow.setOnClickListener(this);
		tv_like.setOnClickListener(this);
	}

	private void initData(NewsDetailModel entity) {
		this.entity = entity;
		tv_title.setText(entity.newsTitle);
		// The intro line shows entity.news_content as its text.
		tv_intro.setText(entity.news_content);
		ImageLoadHelper.loadAsBitmapImage(entity.auther_pic, iv_head);
		tv_name.setText(entity.nickname);
		tv_create_time.setText(entity.news_time);
		tv_like.setText(entity.like_num + "人喜欢");
		// An is_focus value of 2 shows the icon as not followed; any other value shows it as
		// followed.
		if (entity.is_focus == 2) {
			iv_follow.setSelected(false);
		} else {
			iv_follow.setSelected(true);
		}
		initPlayer(entity.cover_url, entity.newsTitle, entity.video_time);
	}

	/**
	 * Builds the thumbnail and duration views with the Activity field, so setData must have stored
	 * it before this runs.
	 */
	private void initPlayer(String videoPic, String videoTitle, String videoTime) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoadHelper.loadAsBitmapImage(videoPic, imageView);
		videoplayer.setThumbImageView(imageView);
		TextView textView = new TextView(context);
		textView.setTextColor(context.getResources().getColor(R.color.white));
		textView.setBackgroundResource(R.color.half_global_color);
		textView.setText(videoTime);
		videoplayer.setTimeTextView(textView);
		// With an empty URL the player is never set up and shows only its cover and duration.
		if (!TextUtils.isEmpty(videoUrl)) {
			videoplayer.setUp(videoUrl, true, null, new Object[] { videoTitle });
		}
		videoplayer.getTitleTextView().setVisibility(View.GONE);
		videoplayer.getBackButton().setVisibility(View.VISIBLE);
		// The back button closes the activity only in portrait; in landscape this handler does
		// nothing.
		videoplayer.getBackButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
				int orientation = mConfiguration.orientation; // 获取屏幕方向
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					context.finish();
				}
			}
		});
		// Turns on touch gestures, auto-rotation, landscape lock in fullscreen, the fullscreen
		// animation and the lock button.
		videoplayer.setIsTouchWiget(true);
		videoplayer.setRotateViewAuto(true);
		videoplayer.setLockLand(true);
		videoplayer.setShowFullAnimation(true);
		videoplayer.setNeedLockFull(true);
		// 设置全屏按键功能
		videoplayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				videoplayer.startWindowFullscreen(context, false, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_follow:
			if (entity != null) {
				if (UserHelper.getIsLogin()) {
					// A selected icon means the author is already followed, so a tap sends 2 to
					// unfollow; an unselected icon sends 1 to follow.
					if (iv_follow.isSelected()) {
						getFocus(2);
					} else {
						getFocus(1);
					}
				} else {
					showLoginDialog();
				}
			}
			break;
		case R.id.tv_like:
			if (canClickLike) {
				if (entity != null) {
					addLike(entity.newsId);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the stored Activity, so this only works after setData.
	 */
	protected void showLoginDialog() {
		Intent intent = new Intent(context, HomeLoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The icon changes only inside onSuccess; on failure the server message is shown and the icon
	 * keeps its old state.
	 */
	private void getFocus(final int focusStatus) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("type", focusStatus);// 1新增，2取消
		jsonObject.addProperty("focus_uid", entity.autherId);
		XchuangHttpClient.get("/user/focus", jsonObject, new TypeResultHttpHandler() {
			public void onSuccess(int statusCode, String msg) {
				if (focusStatus == 1) {/** 关注 */
					iv_follow.setSelected(true);
				} else {/** 取关 */
					iv_follow.setSelected(false);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				ToastUtil.show(errorMsg);
			}
		});
	}

	/** 喜欢操作 */
	private void addLike(int article_id) {
		// Sends the article id from the model; a tap before setData never reaches here because
		// entity is null.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("article_id", article_id);
		XchuangHttpClient.get("/article/like", jsonObject, new TypeResultHttpHandler() {
			public void onSuccess(int statusCode, String msg) {
				canClickLike = false;
				// The label is rebuilt from the like_num loaded in setData, and the model itself
				// is not changed.
				tv_like.setText(entity.like_num + 1 + "人喜欢");
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				ToastUtil.show(errorMsg);
			}
		});
	}
}
