/*
 * Composes a text post with optional photos and uploads it as multipart to /circle/create. Photos
 * come from a picker that opens only after storage and camera permissions are granted, and they
 * are shown in a sortable nine-photo layout. When photos are present, the shortcuts to the game
 * and ballot screens are hidden. Publishing compresses the chosen images with Luban, using the
 * single-file or batch path by count, then uploads text and files together. An EventBus
 * subscription closes this screen when a game or ballot is published or on login failure.
 */
package com.android.platform.xchuang.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.android.platform.xchuang.R;
import com.android.platform.xchuang.app.Constant;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.eventbus.event.MsgEvent;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.base.SimpleBaseActivity;
import com.android.platform.xchuang.util.DialogUtil;
import com.android.platform.xchuang.util.GlobalUtil;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.view.BasePopWindow;
import com.android.platform.xchuang.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.OnMultiCompressListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 新建说说
 */

public class AddDynamicActivity extends SimpleBaseActivity implements BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks {
    private TitleBar titleBar;
    private EditText mContentEt;
    private BGASortableNinePhotoLayout mPhotosSnpl;
    private ImageView iv_games, iv_ballot;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_dynamic);
        // Registers with EventBus so onEventMainThread can close this screen after the game or
        // ballot screens opened from here report success.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        mPhotosSnpl = findViewById(R.id.snpl_moment_add_photos);
        mContentEt = findViewById(R.id.et_moment_add_content);
        iv_games = findViewById(R.id.iv_games);
        iv_ballot = findViewById(R.id.iv_ballot);
        // The layout is editable, shows a plus tile, allows drag sorting, and reports add, delete
        // and preview clicks to this activity.
        mPhotosSnpl.setEditable(true);
        mPhotosSnpl.setPlusEnable(true);
        mPhotosSnpl.setSortable(true);
        mPhotosSnpl.setDelegate(this);
    }

    protected void setListener() {
        super.setListener();
        titleBar.setOnClickListener(this);
        iv_games.setOnClickListener(this);
        iv_ballot.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()) {
            case R.id.iv_games:
                // Game and ballot are separate publishing screens. This screen stays open beneath
                // them until their publish event arrives.
                GlobalUtil.startActivity(this,AddGameActivity.class);
                break;
            case R.id.iv_ballot:
                        GlobalUtil.startActivity(this,AddBallotActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLeftClick() {
        if (getEditableState()){
            BasePopWindow basePopWindow = new BasePopWindow(this);
            basePopWindow.setData("提示", "退出此次编辑吗？", "取消", "退出", new BasePopWindow.PopListener(){
                @Override
                public void onCancel() {
                    basePopWindow.dismiss();
                }

                @Override
                public void onConfirm() {
                    basePopWindow.dismiss();
                    finish();
                }
            });
            basePopWindow.showAtLocation(mContentEt, Gravity.CENTER, 0, 0);
        } else {
            finish();
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Publishing needs text or at least one photo. The text is trimmed before sending, but the
        // check uses the untrimmed text.
        if (getEditableState()){
            ArrayList<String> list = mPhotosSnpl.getData();
            String content = mContentEt.getText().toString().trim();
            toCompress(content, list);
        } else {
            ToastUtil.show("发布内容为空");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once photos exist, the plus tile changes icon and the game and ballot shortcuts hide, so
        // a post holds either photos or one of those other kinds. This runs again on each return
        // from the picker or preview.
        if (mPhotosSnpl.getItemCount() > 0) {
            mPhotosSnpl.setPlusDrawableResId(R.mipmap.pic_add_image_plus);
            iv_games.setVisibility(View.GONE);
            iv_ballot.setVisibility(View.GONE);
        } else {
            mPhotosSnpl.setPlusDrawableResId(R.mipmap.pic_add_image);
            iv_games.setVisibility(View.VISIBLE);
            iv_ballot.setVisibility(View.VISIBLE);
        }
        mPhotosSnpl.getAdapter().notifyDataSetChanged();
    }


    /**
     * REQUEST_CODE_CHOOSE_PHOTO and the permission code share the value 1, but they arrive through
     * different callbacks, so they don't collide.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        mPhotosSnpl.removeItem(position);
        // Same toggle as onResume, applied right after a delete so the shortcuts reappear when the
        // last photo is removed.
        if (mPhotosSnpl.getItemCount() > 0) {
            mPhotosSnpl.setPlusDrawableResId(R.mipmap.pic_add_image_plus);
            iv_games.setVisibility(View.GONE);
            iv_ballot.setVisibility(View.GONE);
        } else {
            mPhotosSnpl.setPlusDrawableResId(R.mipmap.pic_add_image);
            iv_games.setVisibility(View.VISIBLE);
            iv_ballot.setVisibility(View.VISIBLE);
        }
        mPhotosSnpl.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview with the current list as both the full and selected images, at the
        // tapped position. Its result replaces the list in onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * EasyPermissions calls this method again once both permissions are granted, so the picker
     * opens right after the user grants them.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Constant.CACHED_ADDRESS + "/publish");

            // The picker limit is the remaining room: a layout capped at 9 that holds 4 lets 5
            // more be chosen.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied and rerun choicePhotoWrapper.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked photos are appended only on RESULT_OK, while a preview result replaces the list
        // whatever the result code.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }


    public boolean getEditableState() {
        return mPhotosSnpl.getItemCount() > 0||!TextUtils.isEmpty(mContentEt.getText().toString());
    }

    /**
     * 压缩图片
     *
     * @param content
     * @param arraylist
     */
    private void toCompress(String content, List<String> arraylist) {
        // The loading dialog stays up until the upload finishes or compression fails; each of
        // those paths dismisses it.
        DialogUtil.showLoadingMessage(this,"正在发布，请稍后!",true);
        List<File> fileList = new ArrayList<>();
        if (arraylist != null) {
            String[] keys = new String[arraylist.size()];
            for (int i = 0; i < arraylist.size(); i++) {
                File file = new File(arraylist.get(i));
                fileList.add(file);
                // Part names follow list order, so three photos get photo0, photo1 and photo2.
                keys[i] = "photo" + i;
            }
            // With zero photos only the text is uploaded. One photo takes single-file compression
            // and two or more take the batch path, all at gear 1.
            if (fileList.size() == 0) {
                toPublish(content, keys, fileList);
            } else if (fileList.size() == 1) {
                compressSingleListener(content, keys, fileList, 1);
            }else {
                compressMultiListener(content, keys, fileList, 1);
            }
        }
    }


    /**
     * 压缩单张图片
     *
     * @param mFileList
     * @param gear
     */
    private void compressSingleListener(String content, String[] photos, List<File> mFileList, int gear) {
        if (!mFileList.isEmpty()) {
            // The compressed copy is written into the app's files directory and wrapped in a
            // one-element list for upload, keyed photo0.
            Luban.compress(mFileList.get(0), getFilesDir())
                    .putGear(gear)
                    .launch(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Log.i(TAG, "start");
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.i("TAG", file.getAbsolutePath());
                            List<File> fileList = new ArrayList<>();
                            fileList.add(file);
                            toPublish(content, photos, fileList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure dismisses the dialog and sends nothing.
                            DialogUtil.dismiss();
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 压缩多张图片
     *
     * @param mFileList
     * @param gear
     */
    private void compressMultiListener(String content, String[] photos, List<File> mFileList, int gear) {
        if (!mFileList.isEmpty()) {
            Luban.compress(this, mFileList)
                    .putGear(gear)
                    .launch(new OnMultiCompressListener() {
                        @Override
                        public void onStart() {
                            Log.i(TAG, "start");
                        }

                        @Override
                        public void onSuccess(List<File> fileList) {
                            // The compressed list is sent with keys built from the original list,
                            // so files and keys pair by position.
                            toPublish(content, photos, fileList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogUtil.dismiss();
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 压缩完成进行发布
     *
     * @param keys
     * @param fileList
     */
    private void toPublish(String content, String[] keys, List<File> fileList) {
        // Sends the trimmed text and the files as one multipart request.
        XchuangHttpClient.uploadMultipart("/circle/create", content, keys, fileList, new TypeResultHttpHandler(){
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
                DialogUtil.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, String msg) {
                ToastUtil.show(msg);
                // On success this notifies listeners, closes the screen and shows the user's
                // profile. On failure only the message shows and the draft stays.
                EventBusHelper.sendPublishSuccess();
                DialogUtil.dismiss();
                finish();
                PersonalActivity.launchActivity(context, UserHelper.getUserId());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        // Each of the three event types closes this screen; any other type is ignored.
        if (event.getType().equals(MsgEvent.PUB_GAME)){//发布游戏成功
            finish();
        } else if (event.getType().equals(MsgEvent.LOGON_FAILURE_EVENT)) {
            finish();
        } else if (event.getType().equals(MsgEvent.PUB_BALLOT)) { //发布投票成功
            finish();
        }
    }
}
