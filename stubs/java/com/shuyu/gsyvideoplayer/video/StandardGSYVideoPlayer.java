/*
 * Stand-in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (GSYVideoPlayer, a video
 * renderer not served by the registries here): a plain view, not a player. It shows the thumb,
 * the title and play count, the duration label, and back, play and fullscreen buttons; pressing
 * play calls the ClickPlayBtnListener with the position and id it was given.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.ClickPlayBtnListener;

import java.io.File;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    private FrameLayout thumb;
    private FrameLayout time;
    private TextView title;
    private TextView playCount;
    private ImageView back;
    private ImageView fullscreen;
    private int playBtnId;
    private int playBtnPosition;
    private ClickPlayBtnListener clickPlayListener;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(back, size, size);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        texts.addView(title);
        playCount = new TextView(context);
        playCount.setTextColor(Color.WHITE);
        texts.addView(playCount);
        top.addView(texts);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ImageView play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickPlayListener != null) {
                    clickPlayListener.onClickPlayBtnListener(playBtnPosition, playBtnId);
                }
            }
        });
        addView(play, new LayoutParams(size, size, Gravity.CENTER));

        time = new FrameLayout(context);
        addView(time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        fullscreen = new ImageView(context);
        fullscreen.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreen, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * objects[0] is the title, objects[1] (if any) the play count text. Nothing is loaded.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        // The url, the cache flag and the cache path are ignored here, whereas the library's setUp
        // takes them for playback and caching; only the title and play-count text from objects are
        // used.
        title.setText(objects.length > 0 ? String.valueOf(objects[0]) : "");
        playCount.setText(objects.length > 1 ? String.valueOf(objects[1]) : "");
        return true;
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        thumb.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTimeTextView(TextView view) {
        time.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        time.addView(view);
    }

    public void setPlayCountShow(boolean show) {
        playCount.setVisibility(show ? VISIBLE : GONE);
    }

    public TextView getTitleTextView() {
        return title;
    }

    public ImageView getBackButton() {
        return back;
    }

    public ImageView getFullscreenButton() {
        return fullscreen;
    }

    public void setPlayBtnId(int id) {
        playBtnId = id;
    }

    public void setPlayBtnPosition(int position) {
        playBtnPosition = position;
    }

    public void setClickPlayListener(ClickPlayBtnListener listener) {
        clickPlayListener = listener;
    }

    // Playback settings: nothing plays here, so they change nothing.

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    public void setPlayPosition(int playPosition) {
    }

    /**
     * Ends playback; nothing plays here, so the view stays as it is.
     */
    public void onAutoCompletion() {
    }

    /**
     * Full screen is not shown here; the player stays in place.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return this;
    }
}
