/*
 * Maps an app-update response through Gson into public fields: a forced-update flag, the target
 * version code, a message and a download address.
 */
package com.android.platform.xchuang.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateModel implements Serializable {
    /**
     * 版本更新model
     */
    @SerializedName("force")
    public boolean mForceUpdate;
    @SerializedName("versionCode")
    public int mVersionCode;
    @SerializedName("Intro")
    public String mMessage;
    @SerializedName("downloadUri")
    public String mDownloadUrl;

}
