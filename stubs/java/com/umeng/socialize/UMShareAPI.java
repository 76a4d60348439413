/*
 * Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK, not served by the registries here):
 * every platform counts as installed, and a sign-in answers at once with one stand-in account per
 * platform (uid and openid "standin_<platform>", name "stand-in <platform>").
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = "standin_" + platform.name().toLowerCase(Locale.ROOT);
        Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("name", "stand-in " + platform.name().toLowerCase(Locale.ROOT));
        listener.onStart(platform);
        listener.onComplete(platform, 0, data);
    }

    /**
     * Nothing comes back from a platform's app, so there is nothing to pass on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
