/*
 * The base callback that XchuangHttpClient calls on the main thread with either a parsed success
 * reply or an error code and message.
 */
package com.android.platform.xchuang.net;

import com.android.platform.xchuang.net.parser.Result;

/**
 * XchuangHttpClient的回调基类：在主线程收到解析后的应答
 */
public abstract class HttpResultHandler {

    /**
     * 应答码为CODE_200时调用
     */
    abstract void onResult(Result result);

    public abstract void onFailure(int errorCode, String errorMsg);
}
