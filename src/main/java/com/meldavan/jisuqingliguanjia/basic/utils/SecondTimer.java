package com.meldavan.jisuqingliguanjia.basic.utils;

/**
 * CountDownTimer that reports to a SecondInterface: a tick every countDownInterval ms, then the
 * finish when millisInFuture has passed. start() and cancel() are CountDownTimer's.
 */
public class SecondTimer extends CountDownTimer {

    private final SecondInterface mSecondInterface;

    public SecondTimer(long millisInFuture, SecondInterface secondInterface, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mSecondInterface = secondInterface;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mSecondInterface != null) {
            mSecondInterface.onSecondTimerTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mSecondInterface != null) {
            mSecondInterface.onSecondTimerFinish();
        }
    }

    public interface SecondInterface {
        //每间隔countDownInterval时间调用一次
        void onSecondTimerTick(long millisUntilFinished);

        //计时结束调用
        void onSecondTimerFinish();
    }
}
