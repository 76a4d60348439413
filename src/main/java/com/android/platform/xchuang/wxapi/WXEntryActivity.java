/*
 * Receives WeChat callbacks through Umeng's WXCallbackActivity, adding no behavior.
 */
package com.android.platform.xchuang.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
