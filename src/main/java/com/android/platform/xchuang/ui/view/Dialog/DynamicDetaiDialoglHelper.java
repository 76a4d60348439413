/*
 * Shows the share-and-manage sheet for one dynamic and carries out whichever of its six actions is
 * tapped. The actions are sharing the entity to a platform through UmengUtils, deleting the
 * dynamic after a confirmation pop-up, or opening the report screen. On Android 6.0 and later the
 * QQ share first passes an EasyPermissions storage check. Request code 123 ties the permission
 * request, the denial toast and the @AfterPermissionGranted retry together, and results reach this
 * object only when the host activity forwards them to onRequestPermissionsResult.
 */
package com.android.platform.xchuang.ui.view.Dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.activity.ReportActivity;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.util.UmengUtils;
import com.android.platform.xchuang.view.BasePopWindow;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description ：查看动态详情时，弹出来的帮助者
 */

public class DynamicDetaiDialoglHelper implements EasyPermissions.PermissionCallbacks {
    /**
     * Kept as an Activity rather than a plain Context, because both
     * EasyPermissions.requestPermissions and ReportActivity.launchActivity receive it.
     */
    private Activity context;
    private ShareInfoEntity entity;
    /**
     * Id of the dynamic that the delete and report actions act on.
     */
    private int circle_id;

    private final int REQUEST_CODE_PERMISSION_READ_STORY = 123;


    public DynamicDetaiDialoglHelper(Activity context, int circle_id, ShareInfoEntity entity) {
        this.context = context;
        this.entity = entity;
        this.circle_id = circle_id;
    }

    /**
     * view is used only as the anchor for the delete confirmation pop-up. The index values come
     * from DynamicDetailDialog: 0 to 3 are shares, 4 is delete and 5 is report.
     */
    public void showDynamicBottomDialog(boolean isMineDynamic, View view) {

        DynamicDetailDialog dynamicDetailDialog = new DynamicDetailDialog.Builder(context, isMineDynamic, new DynamicDetailDialog.DynamicListener() {
            @Override
            public void onDynamicClick(int index) {
                switch (index) {
                    case 0://微信
                        // A null entity makes every share option do nothing, with no message
                        // shown.
                        if (entity != null) {
                            // Only the two WeChat targets check that the app is installed; Weibo
                            // and QQ go straight to the URL check.
                            if (isWeixinAvilible(context)) {
                                if (entity.getUrl() != null) {
                                    UmengUtils.getInstance(context).share(SHARE_MEDIA.WEIXIN, entity);
                                } else {
                                    ToastUtil.show("链接已失效!");
                                }
                            } else {
                                ToastUtil.show("手机未安装微信");
                            }
                        }
                        break;
                    case 1://朋友圈
                        if (entity != null) {
                            if (isWeixinAvilible(context)) {
                                if (entity.getUrl() != null) {
                                    UmengUtils.getInstance(context).share(SHARE_MEDIA.WEIXIN_CIRCLE, entity);
                                } else {
                                    ToastUtil.show("链接已失效!");
                                }
                            } else {
                                ToastUtil.show("手机未安装微信");
                            }
                        }
                        break;
                    case 2://微博
                        if (entity != null) {
                            if (entity.getUrl() != null) {
                                UmengUtils.getInstance(context).share(SHARE_MEDIA.SINA, entity);
                            } else {
                                ToastUtil.show("链接已失效!");
                            }
                        }
                        break;
                    case 3://qq
                        if (entity != null) {
                            if (entity.getUrl() != null) {
                                // From API 23 runtime permissions apply, so the share waits for
                                // storage access; earlier versions share at once.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    choicePhotoWrapper();
                                } else {
                                    UmengUtils.getInstance(context).share(SHARE_MEDIA.QQ, entity);
                                }
                            } else {
                                ToastUtil.show("链接已失效!");
                            }
                        }
                        break;
                    case 4://删除
                        final BasePopWindow basePopWindow = new BasePopWindow(context);
                        // Only the confirm button starts the delete request; the cancel button
                        // just closes the pop-up.
                        basePopWindow.setData("提示", "确定删除此动态？", "取消", "删除", new BasePopWindow.PopListener() {
                            @Override
                            public void onCancel() {
                                basePopWindow.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                getDetailDeleteData(circle_id);
                            }
                        });
                        basePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        break;
                    case 5://举报
                        ReportActivity.launchActivity(context,1,circle_id);
                        break;
                }
            }
        }).create();
        dynamicDetailDialog.show();


    }

    /**
     * Walks every installed package and returns true on the first one whose name equals the fixed
     * package id. A null list or no match gives false, and flag 0 asks for package info without
     * extra details.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Left empty because EasyPermissions re-invokes the annotated choicePhotoWrapper once all the
     * requested permissions are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Other request codes are ignored.
        if (requestCode == REQUEST_CODE_PERMISSION_READ_STORY) {
            Toast.makeText(context, "您拒绝了「分享」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, once all are granted, the method annotated with this request
        // code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_READ_STORY)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            UmengUtils.getInstance(context).share(SHARE_MEDIA.QQ, entity);
        } else {
            // Ask for the storage permissions
            EasyPermissions.requestPermissions(context, "分享需要以下权限:\n\n1.读写权限", REQUEST_CODE_PERMISSION_READ_STORY, perms);
        }
    }

    /**
     * Sends circle_id as a parameter of a GET request through XchuangHttpClient. On success it
     * shows a toast and calls EventBusHelper.deleteDynamic(); on failure it shows the error
     * message it received.
     */
    private void getDetailDeleteData(int circle_id) {
        JsonObject params = new JsonObject();
        params.addProperty("circle_id", circle_id);
        XchuangHttpClient.get("/circle/delete_circle", params, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                ToastUtil.show("已删除!");
                EventBusHelper.deleteDynamic();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });

    }
}
