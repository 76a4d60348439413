/*
 * Stand-in for com.umeng.socialize.media.WBShareCallBackActivity (Umeng share SDK, not served by the
 * registries here): the Weibo share callback screen, a plain activity since nothing is shared
 * outside.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
