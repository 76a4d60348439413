package com.android.platform.xchuang.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 自定义CountDownTimer
 */
public abstract class MyCountDownTimer {
    /**
     * Not final, so setMillisInFuture can change it. A new value takes effect only on the next
     * start().
     */
    private long mMillisInFuture;    // 总计时时长

    private final long mCountdownInterval;    // 单次计时间隔
    private long mStopTimeInFuture;
    private static final int MSG = 1;

    /**
     * 构造
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * 取消
     */
    public final void cancel() {
        // Drops the pending message, so neither onTick nor onFinish runs after cancel.
        mHandler.removeMessages(MSG);
    }

    /**
     * 开始
     */
    public synchronized final MyCountDownTimer start() {

        // A zero or negative duration calls onFinish at once, on the calling thread, with no
        // onTick.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }

    // 回调抽象函数
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();


    /**
     * A Handler built without a Looper binds to the constructing thread. That thread needs a
     * Looper, and all callbacks run on it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (MyCountDownTimer.this) {
                // time left
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // finish task - onFinish callback
                if (millisLeft <= 0) {
                    onFinish();
                }
                // time left < interval -- wait for time left alertTime and finish
                else if (millisLeft < mCountdownInterval) {
                    // The final stretch is shorter than one interval, so there is no tick. For
                    // example, with a 1000 ms interval and 400 ms left, it waits 400 ms and then
                    // finishes.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                }
                // time left > interval -- onTick callback and wait for next interval
                else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than interval to complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;
                    // The delay is first raised by whole intervals until it is non-negative. For
                    // example, with a 1000 ms interval and an onTick taking 2300 ms: -1300, then
                    // -300, then 700.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    public long getmMillisInFuture() {
        return mMillisInFuture;
    }

    public void setMillisInFuture(long mMillisInFuture) {
        this.mMillisInFuture = mMillisInFuture;
    }
}
