/*
 * avatar_url is null if the upload response omits it.
 */
package com.android.platform.xchuang.Model;

/**
 * 上传头像的结果。
 */
public class PortraitModel {
    private String avatar_url;

    public String getAvatar_url() {
        return avatar_url;
    }
}
