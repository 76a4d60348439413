/*
 * Lets the user view and edit their profile: avatar, nickname, gender and birthday. Each edit
 * opens a picker or popup, and the chosen value goes to changeInfo. changeInfo posts only the
 * fields that are non-empty, and on success updates both the UserHelper cache and the visible
 * label. A new avatar takes a separate path: afterPhotoSelected compresses the image and then
 * uploadPortrait sends the file, with a loading dialog shown from compression until the upload
 * ends. onResume fills every label from UserHelper, and an EventBus event can refresh the
 * nickname.
 */
package com.android.platform.xchuang.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.platform.xchuang.Model.PortraitModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.BaseSelectPhotoActivity;
import com.android.platform.xchuang.ui.view.GenderSelector;
import com.android.platform.xchuang.ui.view.TimeSelector;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.ImageLoadHelper;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.BaseEditPopWindow;
import com.android.platform.xchuang.view.CircleImageView;
import com.google.gson.JsonObject;

import java.io.File;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInfoActivity extends BaseSelectPhotoActivity {

    LinearLayout linear_user_head;
    LinearLayout linear_user_gender;
    LinearLayout linear_nick_name;
    LinearLayout linear_user_birthday;

    CircleImageView image_user_head;
    TextView text_user_pass;
    TextView text_nick_name;
    TextView text_user_gender;
    TextView text_user_birthday;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_info);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This repeats on every resume, so values changed on another screen show here on return.
        // An empty stored birthday shows the "点击添加生日" placeholder. Gender code 1 shows "男", and
        // any other code shows "女".
        text_user_pass.setText(UserHelper.getUserpass());
        text_nick_name.setText(UserHelper.getUserName());
        ImageLoadHelper.loadAsBitmapImage(UserHelper.getUserIcon(), image_user_head);
        text_user_birthday.setText(TextUtils.isEmpty(UserHelper.getUserBirth()) ? "点击添加生日" : UserHelper.getUserBirth());
        text_user_gender.setText(UserHelper.getUserGender() == 1 ? "男" : "女");
    }

    @Override
    protected void initView() {
        linear_user_head = (LinearLayout) findViewById(R.id.linear_user_head);
        linear_user_gender = (LinearLayout) findViewById(R.id.linear_user_gender);
        linear_nick_name = (LinearLayout) findViewById(R.id.linear_nick_name);
        linear_user_birthday = (LinearLayout) findViewById(R.id.linear_user_birthday);
        image_user_head = (CircleImageView) findViewById(R.id.image_user_icon);
        text_user_pass = (TextView) findViewById(R.id.text_user_pass);
        text_nick_name = (TextView) findViewById(R.id.text_nick_name);
        text_user_gender = (TextView) findViewById(R.id.text_user_gender);
        text_user_birthday = (TextView) findViewById(R.id.text_user_birthday);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The click listener is the activity itself, and clicks arrive in onClickEvent. The super
        // call runs first so that listeners set by the base class stay in place.
        linear_user_head.setOnClickListener(this);
        linear_user_gender.setOnClickListener(this);
        linear_nick_name.setOnClickListener(this);
        linear_user_birthday.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        // The base class handles the click before the switch runs, and only the four rows matched
        // below add behaviour here.
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.linear_user_head:
                showSelectPhotoDialog();
                break;
            case R.id.linear_nick_name:
                // The current label text, with spaces trimmed, fills the popup as the starting
                // value.
                String nickName = text_nick_name.getText().toString().trim();
                final BaseEditPopWindow basePopWindow = new BaseEditPopWindow(this);
                basePopWindow.setData("修改昵称", nickName, "取消", "确定", new BaseEditPopWindow.PopListener() {
                    @Override
                    public void onCancel() {
                        basePopWindow.dismiss();
                    }

                    @Override
                    public void onConfirm(final String nick_name) {
                        // An empty entry does nothing and leaves the popup open.
                        if (!TextUtils.isEmpty(nick_name)) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // A name longer than 7 characters only shows a toast and keeps
                                    // the popup open. For example, an 8-character name is
                                    // rejected, while a 7-character name is sent and the popup
                                    // closes.
                                    if (nick_name.length() > 7) {
                                        ToastUtil.show("昵称最多只能输入7个字");
                                    } else {
                                        // Empty gender and birthday arguments tell changeInfo to
                                        // send only the nickname.
                                        changeInfo(nick_name, "", "");
                                        basePopWindow.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
                basePopWindow.setFocusable(true);
                basePopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.linear_user_gender:
                GenderSelector genderSelector = new GenderSelector(this, new GenderSelector.ResultHandler() {
                    @Override
                    public void handle(String sex) {
                        // The selector's text is mapped to the server's code: "男" sends "1", and
                        // any other value sends "2".
                        if ("男".equals(sex)) {
                            changeInfo("", "1", "");
                        } else {
                            changeInfo("", "2", "");
                        }
                    }
                });
                genderSelector.show();
                break;
            case R.id.linear_user_birthday:
                // The picker offers dates from 1930-1-1 to 2020-12-30. The chosen string is passed
                // to changeInfo as given, as the birthday only.
                TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        changeInfo("", "", time);
                    }
                }, "1930-1-1", "2020-12-30");
                // The wheels scroll by year, month and day.
                timeSelector.setScrollUnit(TimeSelector.SCROLLTYPE.YEAR, TimeSelector.SCROLLTYPE.MONTH,
                        TimeSelector.SCROLLTYPE.DAY);
                timeSelector.show();
                break;
            default:
                break;
        }
    }

    /**
     * Callers pass "" for fields that are not changing. For example, changeInfo("", "2", "") sends
     * the body {"gender":"2"}, and on success only the gender is cached and shown. The parameters
     * are final because the callback reads them after the request returns.
     */
    private void changeInfo(final String nick_name, final String gender, final String birthday) {
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(nick_name)) {
            jsonObject.addProperty("nick_name", nick_name);
        }
        if (!TextUtils.isEmpty(gender)) {
            jsonObject.addProperty("gender", gender);
        }
        if (!TextUtils.isEmpty(birthday)) {
            jsonObject.addProperty("birthday", birthday);
        }
        // On failure the server's message is shown as a toast, and the cache and labels stay
        // unchanged.
        XchuangHttpClient.post("/user/change_info", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, String msg) {
                ToastUtil.show(msg);
                if (!TextUtils.isEmpty(nick_name)) {
                    UserHelper.setUserName(nick_name);
                    text_nick_name.setText(nick_name);
                }
                if (!TextUtils.isEmpty(gender)) {
                    // "1" is stored as 1 with the label "男". Any other non-empty code is stored as
                    // 2 with the label "女", matching how onResume displays gender.
                    if (gender.equals("1")) {
                        UserHelper.setUserGender(1);
                        text_user_gender.setText("男");
                    } else {
                        UserHelper.setUserGender(2);
                        text_user_gender.setText("女");
                    }
                }
                if (!TextUtils.isEmpty(birthday)) {
                    UserHelper.setUserBirth(birthday);
                    text_user_birthday.setText(birthday);
                }
            }
        });
    }


    @Override
    protected void afterPhotoSelected(String iconPath, Bitmap bitmap) {
        // Gear 1 is the compression level passed to Luban.
        compressSingleListener(iconPath, 1);
    }

    private void compressSingleListener(String iconPath, int gear) {
        // An empty path returns without showing the dialog, so nothing is left to dismiss.
        if (!TextUtils.isEmpty(iconPath)) {
            File file = new File(iconPath);
            DialogUtil.showLoadingMessage(this, "正在修改，请稍后!", true);
            // The compressed copy is written under the app's files directory. Success passes that
            // copy, not the original, on to the upload.
            Luban.compress(file, getFilesDir())
                    .putGear(gear)
                    .launch(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Log.i(TAG, "start");
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.i("TAG", file.getAbsolutePath());
                            uploadPortrait(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression error only closes the dialog. No upload is attempted.
                            DialogUtil.dismiss();
                            e.printStackTrace();
                        }
                    });
        }
    }

    private void uploadPortrait(File file) {
        // Both callbacks close the loading dialog opened before compression, ending the avatar
        // flow.
        XchuangHttpClient.upload("/user/upload_avatar", file, new TypeModelHttpHandler<PortraitModel>() {
            @Override
            public void onSuccess(PortraitModel data) {
                // The image and the cached icon URL change only when the response carries a model.
                // A null model just closes the dialog.
                if (data != null) {
                    String photoUrl = data.getAvatar_url();
                    ImageLoadHelper.loadAsBitmapImage(photoUrl, image_user_head);
                    UserHelper.setUserIcon(photoUrl);
                }
                DialogUtil.dismiss();

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
                DialogUtil.dismiss();

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // The label is reread from UserHelper, so it shows whatever nickname was last saved there.
        if (event.getType().equals(MsgEvent.CHANGE_NICKNAME)) {
            text_nick_name.setText(UserHelper.getUserName());
        }
    }
}
