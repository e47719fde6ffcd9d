/*
 * Counts down a fixed duration, calling onTick at roughly each interval and onFinish once the end
 * time passes. start records an end time and posts one message; the callback then posts each next
 * message itself. The handler runs on the main thread when built there, otherwise on its own
 * background thread, which quits after onFinish. cancel, start and the callback lock the same
 * object, so a cancel is seen before the next tick runs.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {

    //计时器结束会调用
    public abstract void onFinish();

    //每间隔countDownInterval时间就会调用一次
    public abstract void onTick(long millisUntilFinished);

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    /**
     * Absolute end time on the elapsed-realtime clock, set by each start; remaining time is
     * measured against it, so ticks do not drift.
     */
    private long mStopTimeInFuture;
    private static final int MSG = 1;
    private boolean mCancelled = false;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.mMillisInFuture = millisInFuture;  //计时总时长，结束时 会调用onFinish()
        this.mCountdownInterval = countDownInterval;  //间隔时长，每隔countDownInterval时间后 会调用onTick()
        // A thread other than the main one may have no Looper, so it gets its own HandlerThread;
        // mCallback is already set here because field initializers run before the constructor
        // body.
        if (!isMainThread()) {
            mHandlerThread = new HandlerThread("CountDownTimerThread");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper(), mCallback);
        } else {
            mHandler = new Handler(mCallback);
        }
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public final synchronized CountDownTimer start() {
        mCancelled = false;
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return true;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {  //计时剩余时长小于等于0，结束计时器
                    onFinish();
                    if (mHandlerThread != null)
                        mHandlerThread.quit();
                } else if (millisLeft < mCountdownInterval) {//计时剩余时长小于间隔时长。则不回调onTick，直接等待剩余时长的时间点回调onFinish()
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), millisLeft);    //剩余时长小于间隔时长，不回调onTick
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime(); //当前点的时间
                    onTick(millisLeft); //剩余时长回调

                    // take into account user's onTick taking time to execute上次时间加上时间间隔，等于下一次回调时刻
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to the next interval
                    while (delay < 0) delay += mCountdownInterval;

                    // Example with a 1000 ms interval and an onTick that takes 2500 ms: delay
                    // starts at -1500, the loop raises it to 500, so the next tick lands on the
                    // next interval boundary.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), delay);
                }
            }
            // Returning false only lets the Handler's own handleMessage run as well, which a plain
            // Handler leaves empty.
            return false;
        }
    };

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread().equals(Thread.currentThread());
    }
}
