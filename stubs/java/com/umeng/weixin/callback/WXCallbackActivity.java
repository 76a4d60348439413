/*
 * Stand-in for com.umeng.weixin.callback.WXCallbackActivity (Umeng WeChat SDK, not served by the
 * registries here): the WeChat callback screen, a plain activity since nothing goes to WeChat.
 */
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
