/*
 * Shows a short toast using the application instance as its context, and posts it to the main
 * looper so the caller's thread does not matter.
 */
package com.android.platform.xchuang.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.platform.xchuang.app.MyApp;

/**
 * Toast提示，任何线程都可调用
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so each posted toast runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
