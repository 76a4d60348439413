/*
 * Callback receiving bytes transferred so far, total length and a completion flag.
 */
package com.android.platform.xchuang.net;

/**
 * 监听上传/下载进度的回调接口
 */

public interface ProgressListener {

    void update(long bytesRead, long contentLength, boolean done);
}
