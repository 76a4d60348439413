/*
 * Handles taps on the share grid. Positions 0 to 3 pick the SHARE_MEDIA constants WEIXIN,
 * WEIXIN_CIRCLE, QQ and SINA, and the stored entity is handed to UmengUtils for that target. An
 * entity whose id is 0 is shared at once; any other id is first posted to /circle/is_del, and the
 * same per-target checks then run only in the success callback. A null URL stops the share with a
 * toast and closes the dialog, and the first two targets also need the package check in
 * isWeixinAvilible. On API 23 and up the QQ target goes through an EasyPermissions storage check,
 * whose result must be routed back into this object.
 */
package com.android.platform.xchuang.ui.widget.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.platform.xchuang.net.TypeResultHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.util.ToastUtil;
import com.android.platform.xchuang.util.UmengUtils;
import com.google.gson.JsonObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Keeps the activity, dialog and entity given by the caller for the listener's whole life; the
 * activity serves both as the share context and as the host for runtime permission requests.
 */
public class OnShareItemClickListner implements AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    private Activity context;
    private Dialog dialog;
    private ShareInfoEntity entity;
    private final int REQUEST_CODE_PERMISSION_READ_STORY = 123;

    public OnShareItemClickListner(Activity context, Dialog dialog, ShareInfoEntity entity) {
        this.context = context;
        this.dialog = dialog;
        this.entity = entity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions past 3 fall to default and do nothing; a null entity makes every case a no-op
        // and leaves the dialog open.
        switch (position) {
            case 0://微信
                if (entity != null) {
                    // An id of 0 skips the server check and shares right away; a non-zero id hands
                    // the whole decision to getCircleDel with the same position.
                    if (entity.getId() == 0) {
                        if (isWeixinAvilible(context)) {
                            // This break leaves the switch, so after the toast and dismiss the
                            // share call below is skipped.
                            if (entity.getUrl() == null) {
                                ToastUtil.show("链接已失效!");
                                dialog.dismiss();
                                break;
                            }
                            UmengUtils.getInstance(context).share(SHARE_MEDIA.WEIXIN, entity);
                            dialog.dismiss();
                        } else {
                            // The dialog stays open here, so the user can still pick another
                            // target.
                            ToastUtil.show("手机未安装微信");
                        }
                    } else {
                        getCircleDel(entity.getId(), position);

                    }
                }

                break;
            case 1://朋友圈
                if (entity != null) {
                    if (entity.getId() == 0) {

                        if (isWeixinAvilible(context)) {
                            if (entity.getUrl() == null) {
                                ToastUtil.show("链接已失效!");
                                dialog.dismiss();
                                break;
                            }
                            UmengUtils.getInstance(context).share(SHARE_MEDIA.WEIXIN_CIRCLE, entity);
                            dialog.dismiss();
                        } else {
                            ToastUtil.show("手机未安装微信");
                        }
                    } else {

                        getCircleDel(entity.getId(), position);


                    }
                }
                break;
            case 2://QQ
                if (entity != null) {
                    if (entity.getId() == 0) {
                        // Unlike the first two cases there is no install check for this target or
                        // for position 3; only the URL is checked.
                        if (entity.getUrl() == null) {
                            ToastUtil.show("链接已失效!");
                            dialog.dismiss();
                            break;
                        }
                        // On API 23 and up, the share goes through the storage permission check,
                        // and it may happen later from the annotated re-run instead of here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            choicePhotoWrapper();
                        } else {
                            UmengUtils.getInstance(context).share(SHARE_MEDIA.QQ, entity);
                        }
                        dialog.dismiss();
                    } else {
                        getCircleDel(entity.getId(), position);

                    }
                }
                break;
            case 3://微博

                if (entity != null) {
                    if (entity.getId() == 0) {
                        if (entity.getUrl() == null) {
                            ToastUtil.show("链接已失效!");
                            dialog.dismiss();
                            break;
                        }
                        UmengUtils.getInstance(context).share(SHARE_MEDIA.SINA, entity);
                        dialog.dismiss();
                    } else {
                        getCircleDel(entity.getId(), position);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 判断微信是否安装
     *
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks the installed package list and returns true on the first exact name match; a null
        // or empty list gives false.
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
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
     * Left empty because EasyPermissions re-runs choicePhotoWrapper through its annotation once
     * every requested permission is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only denials of the share storage request show the toast; any other request code is
        // ignored.
        if (requestCode == REQUEST_CODE_PERMISSION_READ_STORY) {
            Toast.makeText(context, "您拒绝了「分享」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes this object to EasyPermissions as the receiver, which dispatches to the grant and
        // deny callbacks and invokes the @AfterPermissionGranted method after a full grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Shares to QQ at once if both storage permissions are held; otherwise it asks for them with
     * the rationale text and the shared request code, and EasyPermissions calls this method again
     * after a full grant.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_READ_STORY)
    private void choicePhotoWrapper() {
        // Android 6.0申请权限
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(context, perms)) {
            UmengUtils.getInstance(context).share(SHARE_MEDIA.QQ, entity);
        } else {
            EasyPermissions.requestPermissions(context, "分享需要以下权限:\n\n" +
                    "1.读写权限", REQUEST_CODE_PERMISSION_READ_STORY, perms);
        }
    }


    /**
     * 查询圈子是否已删除，成功后再分享
     *
     * @param circle_id
     * @param position
     */
    private void getCircleDel(int circle_id, final int position) {
        // The request body holds a single field, e.g. {"circle_id": 42} for an entity whose id is
        // 42.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("circle_id", circle_id);
        XchuangHttpClient.post("/circle/is_del", jsonObject, new TypeResultHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String msg) {
                // position is final so the anonymous handler can read it; the cases repeat the
                // direct-share checks without the id test, because this path is reached only for a
                // non-zero id.
                switch (position) {
                    case 0://微信
                        if (entity != null) {

                            if (isWeixinAvilible(context)) {
                                if (entity.getUrl() == null) {
                                    ToastUtil.show("链接已失效!");
                                    dialog.dismiss();
                                    break;
                                }
                                UmengUtils.getInstance(context).share(SHARE_MEDIA.WEIXIN, entity);
                                dialog.dismiss();
                            } else {
                                ToastUtil.show("手机未安装微信");
                            }

                        }

                        break;
                    case 1://朋友圈
                        if (entity != null) {
                            if (isWeixinAvilible(context)) {
                                if (entity.getUrl() == null) {
                                    ToastUtil.show("链接已失效!");
                                    dialog.dismiss();
                                    break;
                                }
                                UmengUtils.getInstance(context).share(SHARE_MEDIA.WEIXIN_CIRCLE, entity);
                                dialog.dismiss();
                            } else {
                                ToastUtil.show("手机未安装微信");
                            }
                        }
                        break;
                    case 2://QQ
                        if (entity != null) {
                            if (entity.getUrl() == null) {
                                ToastUtil.show("链接已失效!");
                                dialog.dismiss();
                                break;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                choicePhotoWrapper();
                            } else {
                                UmengUtils.getInstance(context).share(SHARE_MEDIA.QQ, entity);
                            }
                            dialog.dismiss();
                        }
                        break;
                    case 3://微博
                        if (entity != null) {
                            if (entity.getUrl() == null) {
                                ToastUtil.show("链接已失效!");
                                dialog.dismiss();
                                break;
                            }
                            UmengUtils.getInstance(context).share(SHARE_MEDIA.SINA, entity);
                            dialog.dismiss();
                        }
                        break;


                    default:
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failure only shows the handler's message; the dialog stays open and nothing is
                // shared.
                ToastUtil.show(errorMsg);
            }
        });

    }
}
