/*
 * Reports whether a click comes too soon after the previous one, using one static timestamp shared
 * by both methods.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

/**
 * 快速点击工具类
 */
public class FastClickUtils {

    private FastClickUtils() {
    }

    private static long time;

    private static class SingletonHolder {
        private static final FastClickUtils INSTANCE = new FastClickUtils();
    }

    public static final FastClickUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 防止点击事件连续两次间隔小于400ms,执行方法
     */
    public boolean isFastClick() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - time < 400) {
            // The timestamp is updated on every call, fast or not: after a click at t, clicks at
            // t+300 and t+800 report true and then false (gaps 300 and 500).
            time = clickTime;
            return true;
        }
        time = clickTime;
        return false;
    }

    public boolean isFastClick(long time) {
        long clickTime = System.currentTimeMillis();
        // The parameter shadows the static field, hence the class-qualified name.
        if (clickTime - FastClickUtils.time < time) {
            FastClickUtils.time = clickTime;
            return true;
        }
        FastClickUtils.time = clickTime;
        return false;
    }
}
