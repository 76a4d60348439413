/*
 * Hosts one event's four tabbed pages (apply, comment, player list and an H5 help page) in a
 * single container. launchActivity writes the event id and type as intent extras, and each
 * fragment is built from those values on first use and kept in a field. Clicking a tab row calls
 * setTabSelectPosition, which swaps the cached fragment into the container. The apply tab is shown
 * first, once the views are bound.
 */
package com.android.platform.xchuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.fragment.ApplyEventFragment;
import com.android.platform.xchuang.ui.fragment.CommentEventFragment;
import com.android.platform.xchuang.ui.fragment.PlayerEventFragment;
import com.android.platform.xchuang.ui.fragment.WebViewFragment;
import com.google.gson.JsonObject;

public class ApplyEventActivity extends SimpleBaseActivity {
    private int event_id;
    private LinearLayout linear_apply, linear_comment, linear_player, linear_share;
    private TextView tv_apply, tv_comment, tv_player, tv_share;
    private ImageView iv_apply, iv_comment, iv_player, iv_share;
    private FrameLayout fragment_content;
    /**
     * Each fragment is cached and stays null until its tab is first opened, so switching back
     * reuses the same instance instead of building a new one.
     */
    private ApplyEventFragment applyFragment;
    private CommentEventFragment commentFragment;
    private PlayerEventFragment playerFragment;
    private WebViewFragment webViewFragment;
    private int event_type;

    /**
     * The extra keys written here must match the ones read in onActivityCreated.
     */
    public static void launchActivity(Context context, int event_id, int event_type) {
        Intent intent = new Intent(context, ApplyEventActivity.class);
        intent.putExtra("event_id", event_id);
        intent.putExtra("event_type", event_type);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // Missing extras fall back to event id 0 and type 1.
        event_id = getIntent().getIntExtra("event_id", 0);
        event_type = getIntent().getIntExtra("event_type", 1);
        setContentView(R.layout.activity_apply_event);
    }

    @Override
    protected void initView() {
        fragment_content = (FrameLayout) findViewById(R.id.fragment_content);

        linear_apply = (LinearLayout) findViewById(R.id.linear_event_apply);
        linear_comment = (LinearLayout) findViewById(R.id.linear_event_comment);
        linear_player = (LinearLayout) findViewById(R.id.linear_event_player);
        linear_share = (LinearLayout) findViewById(R.id.linear_event_share);

        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_player = (TextView) findViewById(R.id.tv_player);
        tv_share = (TextView) findViewById(R.id.tv_share);

        iv_apply = (ImageView) findViewById(R.id.iv_apply);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        iv_player = (ImageView) findViewById(R.id.iv_player);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        // Runs at the end of initView, after the container has been looked up, so the first
        // transaction has a target.
        setDefaultFragment();
    }

    protected void setListener() {
        super.setListener();
        // All four tab rows route through this activity's onClickEvent.
        linear_apply.setOnClickListener(this);
        linear_comment.setOnClickListener(this);
        linear_player.setOnClickListener(this);
        linear_share.setOnClickListener(this);
    }

    private void setDefaultFragment() {
        setTabSelectPosition(1);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        // Maps each tab row to an index from 1 to 4: apply, comment, player, help.
        switch (v.getId()) {
            case R.id.linear_event_apply:
                setTabSelectPosition(1);
                break;
            case R.id.linear_event_comment:
                setTabSelectPosition(2);
                break;
            case R.id.linear_event_player:
                setTabSelectPosition(3);
                break;
            case R.id.linear_event_share:
                setTabSelectPosition(4);
                break;
        }
    }

    private void setTabSelectPosition(int index) {
        // Each call starts a new transaction, and replace removes whatever fragment currently
        // fills the container before adding the chosen one.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (index) {
            case 1:
                if (applyFragment == null) {
                    applyFragment = ApplyEventFragment.getInstance(event_id, event_type);
                }
                ft.replace(R.id.fragment_content, applyFragment);
                break;
            case 2:
                if (commentFragment == null) {
                    commentFragment = CommentEventFragment.getInstance(event_id);
                }
                ft.replace(R.id.fragment_content, commentFragment);
                break;
            case 3:
                if (playerFragment == null) {
                    playerFragment = PlayerEventFragment.getInstance(event_id);
                }
                ft.replace(R.id.fragment_content, playerFragment);
                break;
            case 4:
                if (webViewFragment == null) {
                    // The help page URL is built by getH5Url from the help path, with the event id
                    // passed as cId, and the page is titled "赛事帮助".
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("cId", event_id);
                    webViewFragment = WebViewFragment.getInstance(XchuangHttpClient.getH5Url("/static/apply/help.html", jsonObject), "赛事帮助");
                }
                ft.replace(R.id.fragment_content, webViewFragment);
                break;
        }
        // commitAllowingStateLoss lets a tab switch commit even after the activity has saved its
        // state. An index outside 1 to 4 commits an empty transaction and leaves the current page
        // in place.
        ft.commitAllowingStateLoss();
    }
}
