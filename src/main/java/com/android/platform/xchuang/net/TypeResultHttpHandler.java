/*
 * Passes a successful reply's status code and message to onSuccess and ignores its data field.
 */
package com.android.platform.xchuang.net;

import com.android.platform.xchuang.net.parser.Result;

/**
 * 只回调应答码和消息
 */
public abstract class TypeResultHttpHandler<T> extends HttpResultHandler {

    public abstract void onSuccess(int statusCode, String msg);

    @Override
    void onResult(Result result) {
        onSuccess(result.getStatusCode(), result.getMessage());
    }
}
