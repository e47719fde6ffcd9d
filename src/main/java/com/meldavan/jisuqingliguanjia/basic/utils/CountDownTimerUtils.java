/*
 * Fluent wrapper over CountDownTimer. The setters only record a total time, an interval and two
 * callbacks, and nothing runs until start() builds a fresh CountDownTimer from those values. Each
 * object owns at most one timer at a time, held in mCountDownTimer, and cancel() stops and drops
 * it. Changed times apply only at the next start(), while the delegates are looked up at every
 * callback.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

/**
 * 倒计时工具：在 CountDownTimer 上的链式写法。
 * <pre>
 * CountDownTimerUtils.getCountDownTimer()
 *         .setMillisInFuture(60 * 1000)
 *         .setCountDownInterval(1000)
 *         .setTickDelegate(millisUntilFinished -> ...)
 *         .setFinishDelegate(() -> ...)
 *         .start();
 * </pre>
 * Callbacks run on the main thread when start() is called there (see CountDownTimer).
 */
public class CountDownTimerUtils {

    private long mMillisInFuture;               // 总时长
    /**
     * Interval in milliseconds; stays 1000 unless setCountDownInterval is called.
     */
    private long mCountDownInterval = 1000;     // 间隔时长，默认1秒
    private TickDelegate mTickDelegate;
    private FinishDelegate mFinishDelegate;
    private CountDownTimer mCountDownTimer;

    public static CountDownTimerUtils getCountDownTimer() {
        // Returns a new, independent object on each call, so callers never share a timer.
        return new CountDownTimerUtils();
    }

    public CountDownTimerUtils setMillisInFuture(long millisInFuture) {
        this.mMillisInFuture = millisInFuture;
        return this;
    }

    public CountDownTimerUtils setCountDownInterval(long countDownInterval) {
        this.mCountDownInterval = countDownInterval;
        return this;
    }

    public CountDownTimerUtils setTickDelegate(TickDelegate delegate) {
        this.mTickDelegate = delegate;
        return this;
    }

    public CountDownTimerUtils setFinishDelegate(FinishDelegate delegate) {
        this.mFinishDelegate = delegate;
        return this;
    }

    /**
     * Starts from the full time again; a countdown already running from this object is cancelled.
     */
    public void start() {
        cancel();
        // The two times are copied into the timer here, so changing them later needs another
        // start() to take effect.
        mCountDownTimer = new CountDownTimer(mMillisInFuture, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Delegates are read when each callback fires, so one set or cleared after start()
                // is used or skipped from then on; a null delegate means that event is ignored.
                if (mTickDelegate != null) {
                    mTickDelegate.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mFinishDelegate != null) {
                    mFinishDelegate.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 取消倒计时，之后不再回调 onTick / onFinish
     */
    public void cancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // Clearing the reference makes a repeated cancel() a no-op and lets start() create a
            // new timer.
            mCountDownTimer = null;
        }
    }

    public interface TickDelegate {
        void onTick(long millisUntilFinished);
    }

    public interface FinishDelegate {
        void onFinish();
    }
}
