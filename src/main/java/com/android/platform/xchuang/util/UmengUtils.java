/*
 * Wraps the Umeng social SDK to share a web link and to log in through a third-party account, then
 * passes the login result to the app's own server. Both share methods build the same UMWeb card
 * and report progress to umShareListener, which only shows toasts. login asks the SDK for the
 * platform's user profile, and umAuthListener turns the returned map into a JSON request to
 * /login/third_party_login, stores the returned user and posts a login event. Every SDK call casts
 * the stored context to Activity, so an instance must be built from an Activity.
 */
package com.android.platform.xchuang.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.platform.xchuang.Model.UserInfoModel;
import com.android.platform.xchuang.R;
import com.android.platform.xchuang.db.UserHelper;
import com.android.platform.xchuang.eventbus.EventBusHelper;
import com.android.platform.xchuang.net.TypeModelHttpHandler;
import com.android.platform.xchuang.net.XchuangHttpClient;
import com.android.platform.xchuang.ui.widget.share.ShareInfoEntity;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UmengUtils {
    private Context context;
    private static UmengUtils ourInstance;
    private String TAG = "UmengShare";

    private UmengUtils(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a fresh object around the given context and overwrites ourInstance, so an
     * instance obtained earlier keeps its own older context.
     */
    public static UmengUtils getInstance(Context context) {
        ourInstance = new UmengUtils(context);
        return ourInstance;
    }

    /**
     * Shares straight to the one given platform with no picker. An empty or null image URL falls
     * back to the bundled R.mipmap.share_pic as the thumbnail.
     */
    public void share(SHARE_MEDIA shareMedia, ShareInfoEntity mShareInfoEntity) {
        UMImage image;
        if (TextUtils.isEmpty(mShareInfoEntity.getImgUrl()))
            image = new UMImage(context, R.mipmap.share_pic);
        else
            image = new UMImage(context, mShareInfoEntity.getImgUrl());
        UMWeb web = new UMWeb(mShareInfoEntity.getUrl());
        web.setTitle(mShareInfoEntity.getTitle());
        web.setThumb(image);
        web.setDescription(mShareInfoEntity.getContent());

        new ShareAction((Activity) context)
                .setPlatform(shareMedia)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Opens the SDK share board instead of sharing directly, and the board offers only the
     * platforms collected in displaylist.
     */
    public void shareDisplayList(ShareInfoEntity mShareInfoEntity) {
        UMImage image;
        if (TextUtils.isEmpty(mShareInfoEntity.getImgUrl()))
            image = new UMImage(context, R.mipmap.share_pic);
        else
            image = new UMImage(context, mShareInfoEntity.getImgUrl());
        UMWeb web = new UMWeb(mShareInfoEntity.getUrl());
        web.setTitle(mShareInfoEntity.getTitle());
        web.setThumb(image);
        web.setDescription(mShareInfoEntity.getContent());

        UMShareAPI umShareAPI = UMShareAPI.get(context);
        List<SHARE_MEDIA> displaylist = new ArrayList<>();
        // QQ and QZONE are offered only when the QQ client is installed, while SINA is always
        // offered. Example: with only WeChat installed the board shows SINA, WEIXIN, WEIXIN_CIRCLE
        // and WEIXIN_FAVORITE, in that order.
        if (umShareAPI.isInstall((Activity) context, SHARE_MEDIA.QQ)) {
            displaylist.add(SHARE_MEDIA.QQ);
            displaylist.add(SHARE_MEDIA.QZONE);
        }
        displaylist.add(SHARE_MEDIA.SINA);
        if (umShareAPI.isInstall((Activity) context, SHARE_MEDIA.WEIXIN)) {
            displaylist.add(SHARE_MEDIA.WEIXIN);
            displaylist.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            displaylist.add(SHARE_MEDIA.WEIXIN_FAVORITE);
        }
        // toArray with a presized array gives the SHARE_MEDIA[] that setDisplayList takes.
        new ShareAction((Activity) context).withMedia(web)
                .setDisplayList(displaylist.toArray(new SHARE_MEDIA[displaylist.size()]))
                .setCallback(umShareListener).open();
    }

    /**
     * The new config is applied to the shared UMShareAPI before getPlatformInfo runs, so that
     * request uses it. The result arrives in umAuthListener.
     */
    public void login(SHARE_MEDIA type) {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(context).setShareConfig(config);
        UMShareAPI.get(context).getPlatformInfo((Activity) context, type, umAuthListener);
    }


    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            Toast.makeText(context, "add button success", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Share callbacks only report status as toasts. onError alone posts its toast through a
     * main-looper Handler, so it reaches the UI thread whatever thread the SDK calls it on.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtil.show("分享启动中...");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.i(TAG, t.toString());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("分享失败");
                }
            });

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show("分享取消");
        }
    };

    /**
     * Login flow: onStart shows a loading dialog, and onComplete shows a second one for the server
     * call. Every path through success, null reply, server failure, SDK error and cancel dismisses
     * it.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            DialogUtil.showLoadingMessage(context, "三方登录启动中,请稍后", true);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            // Maps the SDK's profile keys onto the server's field names. A key missing from data
            // becomes a JSON null through Gson's addProperty.
            JsonObject params = new JsonObject();
            params.addProperty("accesstoken", data.get("accessToken"));
            params.addProperty("name", data.get("name"));
            params.addProperty("gender", data.get("gender"));
            params.addProperty("iconurl", data.get("iconurl"));
            params.addProperty("expiration", data.get("expiration"));
            // WEIXIN and QQ send their openid. Any other platform passed to login is reported as
            // source sina, with its uid sent as the openid.
            if (share_media == SHARE_MEDIA.WEIXIN) {
                params.addProperty("openid", data.get("openid"));
                params.addProperty("source", "wechat");
            } else if (share_media == SHARE_MEDIA.QQ) {
                params.addProperty("openid", data.get("openid"));
                params.addProperty("source", "qq");
            } else {
                params.addProperty("openid", data.get("uid"));
                params.addProperty("source", "sina");
            }
            DialogUtil.showLoadingMessage(context, "登录中,请稍后", true);
            XchuangHttpClient.post("/login/third_party_login", params, new TypeModelHttpHandler<UserInfoModel>() {
                @Override
                public void onSuccess(UserInfoModel userInfoModel) {
                    // A null model brings no session, so it counts as a failed login.
                    if (userInfoModel != null) {
                        ToastUtil.show("登录成功");
                        // The session fields are saved before the login event is posted, so the
                        // event fires only after UserHelper holds the new user.
                        UserHelper.setUserInfo(userInfoModel.user_id, userInfoModel.nick_name, userInfoModel.avatar, userInfoModel.api_token, userInfoModel.coins, userInfoModel.birthday, userInfoModel.pass, userInfoModel.gender, userInfoModel.isVip, userInfoModel.commission, userInfoModel.mobile);
                        EventBusHelper.loginSuccess();
                        DialogUtil.dismiss();
                    } else {
                        DialogUtil.dismiss();
                        ToastUtil.show("登陆失败");
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // The server's message is shown to the user unchanged.
                    LogUtil.i(TAG, "errCode" + code + "...errorMsg" + message);
                    ToastUtil.show(message);
                    DialogUtil.dismiss();
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable t) {
            LogUtil.i(TAG, t.toString());
            DialogUtil.dismiss();
            ToastUtil.show("登陆失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            ToastUtil.show("取消登录");
            DialogUtil.dismiss();
        }
    };

}
