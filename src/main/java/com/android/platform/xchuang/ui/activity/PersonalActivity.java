/*
 * Shows a user's profile page: counters, introduction, a win-rate ring, a rotating line of recent
 * guesses, and two tabbed fragments (dynamics and album) inside a scrollable layout. The user id
 * comes from the intent. initView builds the header, the tabs and the pager, and initData fetches
 * the profile, which setPersonInfo renders. If there is more than one guess title, a background
 * thread sends message 100 every four seconds. The handler then advances the shared counter
 * number, and a click on the line opens the guess at that same index. Follow clicks call the focus
 * endpoint, and EventBus delivers edits to the introduction.
 */
package com.android.platform.xchuang.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.PersonGuessModel;
import com.android.platform.xchuang.Model.PersonalModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.adapter.Fragment_Tab_Adapter;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.ui.fragment.AlbumFragment;
import com.android.platform.xchuang.ui.fragment.PersonDynamicFragment;
import com.android.platform.xchuang.ui.widget.scrolllayout.ScrollableHelper;
import com.android.platform.xchuang.ui.widget.scrolllayout.ScrollableLayout;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.util.ViewUtil;
import com.android.platform.xchuang.view.AutoVerticalScrollTextView;
import com.android.platform.xchuang.view.RoundProgressBar;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalActivity extends SimpleBaseActivity {

    private int user_id;
    /**
     * Counts the rotations done so far; number modulo the title count gives the index both shown
     * by the handler and opened by a click.
     */
    private int number = 0;
    /**
     * Condition of the rotation thread's loop; onDestroy clears it.
     */
    private boolean isRunning = true;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentStatePagerAdapter fAdapter;
    private ScrollableLayout mScrollableLayout;
    private ImageView image_back;
    private ImageView image_follow;
    private TextView text_fun_num;
    private TextView text_focus_num;
    private TextView text_person_name;
    private TextView text_personal_info;
    private TextView text_guess_num;
    private TextView text_win_num;
    private RoundProgressBar progress_bar_guess;
    private ImageView image_personal_info_editor;
    private AutoVerticalScrollTextView auto_textView;
    private ImageView image_user_icon;
    private List<PersonGuessModel> personalGuess;
    /**
     * Built from the same list as personalGuess and in the same order, so one index points to
     * matching entries in both arrays.
     */
    private String[] guessTitle;
    private String nick_name;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example with three titles: number goes 1, 2, 3, 4, so the line shows indices 1, 2,
            // 0, 1. The user's nick name is highlighted in the blue tint wherever it appears in
            // the title.
            if (msg.what == 100) {
                auto_textView.next();
                number++;
                auto_textView.setText(matcherSearchText(Color.parseColor("#71bfef"),
                        guessTitle[number % guessTitle.length], nick_name));
            }
        }
    };

    /**
     * The extra key must match the one read in onActivityCreated. A missing extra reads as user id
     * 0.
     */
    public static void launchActivity(Context context, int user_id) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("user_id", user_id);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);
        user_id = getIntent().getIntExtra("user_id", 0);
        EventBus.getDefault().register(this);
        // FLAG_TRANSLUCENT_STATUS exists from API 19. The layout is then drawn behind the status
        // bar, so the third child of the content view, if there is one, is set to fit system
        // windows.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(2);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
    }

    @Override
    protected void initView() {
        mScrollableLayout = (ScrollableLayout) findViewById(R.id.mScrollableLayout);
        initTopView();

        tabLayout = (TabLayout) findViewById(R.id.tab_fragment_title);
        viewPager = (ViewPager) findViewById(R.id.view_pager_personal);
        list_fragment = new ArrayList<>();
        list_title = new ArrayList<>();
        // Both fragments are cast to ScrollableHelper.ScrollableContainer further down, so any
        // fragment added to this list must implement that interface, or the cast throws.
        list_fragment.add(PersonDynamicFragment.getInstance(user_id));
        list_fragment.add(AlbumFragment.getInstance(user_id));
        list_title.add("动态");
        list_title.add("相册");


        // The first child of a TabLayout is its tab strip; setting its divider draws a vertical
        // line between the two tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat
                .getDrawable(this, R.drawable.layout_divider_vertical));
        // Posted so the indicator is adjusted after the tab layout has been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setIndicator(tabLayout, 70, 70);
            }
        });
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        fAdapter = new Fragment_Tab_Adapter(getSupportFragmentManager(), list_fragment, list_title);
        viewPager.setAdapter(fAdapter);
        tabLayout.setupWithViewPager(viewPager);

        ScrollableHelper mScrollableHelper= mScrollableLayout.getHelper();
        // The scroll layout hands inner scrolling to the fragment it is given, so it starts with
        // the first tab and is switched on every page change below.
        mScrollableHelper .setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer)list_fragment.get(0));
        // getIdentifier returns 0 when the resource is missing; in that case the title height
        // stays at its default.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            mScrollableLayout.setTitleHeight(statusBarHeight);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                ScrollableHelper mScrollableHelper= mScrollableLayout.getHelper();
                mScrollableHelper .setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer)list_fragment.get(position));
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }


    @Override
    protected void initData() {
        super.initData();
        getPersonalInfo();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Clicks are sent through the base class to onClickEvent, which switches on the view id.
        image_back.setOnClickListener(this);
        image_follow.setOnClickListener(this);
        auto_textView.setOnClickListener(this);
        image_personal_info_editor.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View view) {
        super.onClickEvent(view);
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.image_follow:
                if (UserHelper.getIsLogin()){
                    // A selected follow icon means the user is already followed, so the type sent
                    // is 2; otherwise it is 1. A logged-out user is sent to the login screen
                    // instead.
                    if (image_follow.isSelected()) {
                        getFocus(2, user_id);
                    } else {
                        getFocus(1, user_id);
                    }
                }else {
                    Intent intent = new Intent(context, HomeLoginActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.image_personal_info_editor:
                EditPersonalInfoActivity.launchActivity(context, text_personal_info.getText().toString());
                break;
            case R.id.auto_textView:
                // Uses the same index as the handler, so a click opens the guess currently shown.
                // Type 1 and type 2 each pick their own page, and any other type gets the third
                // page. The null and empty check stops a click before any guesses have loaded.
                if (personalGuess != null && personalGuess.size() > 0) {
                    if (1 == personalGuess.get(number % guessTitle.length).getType()) {
                        WebJSViewActivity.launchActivity(context, "/static/guessPromoted.html", "赛事竞猜",
                                personalGuess.get(number % guessTitle.length).getMatch_id(),
                                personalGuess.get(number % guessTitle.length).getId());
                    } else if (2 == personalGuess.get(number % guessTitle.length).getType()) {
                        WebJSViewActivity.launchActivity(context, "/static/guessWin.html", "赛事竞猜",
                                personalGuess.get(number % guessTitle.length).getMatch_id(),
                                personalGuess.get(number % guessTitle.length).getId());
                    } else {
                        WebJSViewActivity.launchActivity(context, "/static/guessWolf.html", "赛事竞猜",
                                personalGuess.get(number % guessTitle.length).getMatch_id(),
                                personalGuess.get(number % guessTitle.length).getId());
                    }
                }
                break;
        }
    }

    private void initTopView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_follow = (ImageView) findViewById(R.id.image_follow);
        text_fun_num = (TextView) findViewById(R.id.text_fun_num);
        text_focus_num = (TextView) findViewById(R.id.text_focus_num);
        text_person_name = (TextView) findViewById(R.id.text_person_name);
        text_personal_info = (TextView) findViewById(R.id.text_personal_info);
        text_guess_num = (TextView) findViewById(R.id.text_guess_num);
        text_win_num = (TextView) findViewById(R.id.text_win_num);
        progress_bar_guess = (RoundProgressBar) findViewById(R.id.progress_bar_guess);
        image_personal_info_editor = (ImageView) findViewById(R.id.image_personal_info_editor);
        image_user_icon = (ImageView) findViewById(R.id.image_user_icon);
        auto_textView = (AutoVerticalScrollTextView) findViewById(R.id.auto_textView);
    }

    private void setPersonInfo(PersonalModel personalModel) {
        nick_name = personalModel.getNick_name();
        // For one's own profile the follow icon is removed and the editor icon shown. For other
        // users the follow state comes from the reply, and the editor becomes INVISIBLE, so it
        // keeps its layout space.
        if (personalModel.is_self()) {
            image_follow.setVisibility(View.GONE);
            image_personal_info_editor.setVisibility(View.VISIBLE);
        } else {
            image_follow.setVisibility(View.VISIBLE);
            image_follow.setSelected(personalModel.is_focus());
            image_personal_info_editor.setVisibility(View.INVISIBLE);
        }

        // The empty-string concatenation turns the numbers into text; passing an int to setText
        // would be read as a string resource id.
        text_fun_num.setText(personalModel.getFun_num() + "");
        text_focus_num.setText(personalModel.getFocus_num() + "");
        text_person_name.setText(personalModel.getNick_name());
        text_personal_info.setText(personalModel.getIntroduction());
        text_guess_num.setText(personalModel.getTotal_guessing() + "");
        text_win_num.setText(personalModel.getTotal_win() + "");
        // The cast truncates the rate, for example 66.7 becomes 66.
        progress_bar_guess.setProgress((int) personalModel.getWin_rate());
        // The arrays are only replaced when the reply has guesses, so an empty list leaves any
        // earlier titles in place.
        if (personalModel.getGuessings() != null && personalModel.getGuessings().size() > 0) {
            personalGuess = personalModel.getGuessings();
            guessTitle = new String[personalModel.getGuessings().size()];
            for (int i = 0; i < personalModel.getGuessings().size(); i++) {
                guessTitle[i] = personalModel.getGuessings().get(i).getTitle();
            }
        }
        if (guessTitle != null && guessTitle.length > 0) {
            auto_textView.setText(matcherSearchText(Color.parseColor("#71bfef"), guessTitle[0], nick_name));

            // A single title needs no rotation, so the thread starts only with two or more. Each
            // loop sleeps four seconds and then posts message 100 to the main-thread handler.
            if (guessTitle.length > 1) {
                new Thread() {
                    @Override
                    public void run() {
                        while (isRunning) {
                            SystemClock.sleep(4000);
                            handler.sendEmptyMessage(100);
                        }
                    }
                }.start();

            }
        } else {
            auto_textView.setText("最近没有参与竞猜");
        }

        ImageLoadHelper.loadAsBitmapImage(personalModel.getAvatar(), image_user_icon, R.mipmap.head_image);
    }

    /**
     * Highlights the first occurrence of searchString in text. For example, text "Tom won" with
     * searchString "Tom" gives a span from 0 to 3. If it is not found, the text is returned
     * without a span.
     */
    public static CharSequence matcherSearchText(int color, String text, String searchString) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.indexOf(searchString);
        if (start != -1) {
            builder.setSpan(new ForegroundColorSpan(color), start, start + searchString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void getPersonalInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_id", user_id);
        // The reply is rendered only when it is not null; failures are ignored.
        XchuangHttpClient.get("/user", jsonObject, new TypeModelHttpHandler<PersonalModel>() {
            @Override
            public void onSuccess(PersonalModel data) {
                if (null != data) {
                    setPersonInfo(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * focusStatus is sent as the request type and also tells the success branch which icon state
     * to set.
     */
    private void getFocus(final int focusStatus, final int focus_uid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", focusStatus);
        jsonObject.addProperty("focus_uid", focus_uid);
        XchuangHttpClient.get("/user/focus", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                if (focusStatus == 1) {
                    image_follow.setSelected(true);
                } else {
                    image_follow.setSelected(false);
                }
                // Other screens learn of the follow change through this EventBus message; on
                // failure the server's message is shown in a toast, and the icon keeps its state.
                EventBusHelper.FollowSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rotation loop checks the flag only after each sleep, so one more message 100 can
        // still arrive after this.
        isRunning = false;
    }

    /**
     * The event object for a changed introduction carries the new text as a String, which replaces
     * the introduction label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent msgEvent) {
        if (msgEvent.getType().equals(MsgEvent.CHANGE_PERSONAL_INCO)) {
            text_personal_info.setText((String)msgEvent.getObject());
        }
    }

}
