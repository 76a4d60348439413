/*
 * Base for pages that get one image either from the camera or from a photo picker and pass its
 * file path and decoded bitmap to afterPhotoSelected. showSelectPhotoDialog maps the menu choice
 * to takePhoto or to the picker. Both paths send their result back through onActivityResult under
 * their own request code. The camera path keeps its target file in photoFile between the launch
 * and the result.
 */
package com.android.platform.xchuang.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.android.platform.xchuang.ui.view.Dialog.OnDialogItemClickListener;
import com.android.platform.xchuang.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 选择头像的页面基类：拍照或从相册选一张，图片文件交给afterPhotoSelected
 */
public abstract class BaseSelectPhotoActivity extends SimpleBaseActivity {

    private static final int REQUEST_CODE_TAKE_PHOTO = 101;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 102;
    private static final int REQUEST_CODE_CAMERA = 103;
    /**
     * Set just before the camera launches and read when its result comes back; null until the
     * first capture.
     */
    private File photoFile;

    /**
     * 底部菜单：拍照、从相册选择、取消
     */
    protected void showSelectPhotoDialog() {
        DialogUtil.showBottomMenuDialog(this, false, new CharSequence[]{"", "拍照", "从相册选择", "取消"},
                new OnDialogItemClickListener() {
                    @Override
                    public void onItemClickListener(int index) {
                        // Index 0 is the first real item, 拍照; any other index, such as cancel,
                        // matches no branch and does nothing.
                        if (index == 0) {
                            takePhoto();
                        } else if (index == 1) {
                            startActivityForResult(BGAPhotoPickerActivity.newIntent(context, null, 1, null, false),
                                    REQUEST_CODE_CHOOSE_PHOTO);
                        }
                    }
                });
    }

    private void takePhoto() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Asks for the camera permission and returns; the camera is not started in this call.
            EasyPermissions.requestPermissions(this, "拍照需要相机权限", REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
            return;
        }
        // Named by the current time in milliseconds inside the app cache directory, so each
        // capture gets a new file.
        photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority, package name plus ".provider", must match a FileProvider declared for the
        // app, or getUriForFile throws. The write grant lets the camera app save into the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and afterPhotoSelected is not called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && photoFile != null) {
            path = photoFile.getAbsolutePath();
        } else if (requestCode == REQUEST_CODE_CHOOSE_PHOTO && data != null) {
            ArrayList<String> images = BGAPhotoPickerActivity.getSelectedImages(data);
            if (images != null && images.size() > 0) {
                path = images.get(0);
            }
        }
        if (path != null) {
            afterPhotoSelected(path, BitmapFactory.decodeFile(path));
        }
    }

    /**
     * 选好图片后调用
     *
     * @param iconPath 图片文件路径
     * @param bitmap   解码后的图片，解码失败为null
     */
    protected abstract void afterPhotoSelected(String iconPath, Bitmap bitmap);
}
