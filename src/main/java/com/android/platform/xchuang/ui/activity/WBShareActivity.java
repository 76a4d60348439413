/*
 * Reuses the Umeng Weibo share callback activity unchanged under this package's class name.
 */
package com.android.platform.xchuang.ui.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
