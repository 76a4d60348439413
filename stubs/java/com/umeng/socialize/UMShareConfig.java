/*
 * Stand-in for com.umeng.socialize.UMShareConfig (Umeng share SDK, not served by the registries
 * here): sign-in options, which the stand-in sign-in does not need.
 */
package com.umeng.socialize;

public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
    }
}
