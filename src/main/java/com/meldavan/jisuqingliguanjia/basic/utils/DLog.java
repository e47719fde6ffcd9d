package com.meldavan.jisuqingliguanjia.basic.utils;

import android.util.Log;

/**
 * Logs under the fixed TAG at each level. Every call returns without logging while isShow is true.
 */
public class DLog {
    private static boolean isShow = false;
    public static final String TAG = "DSAQWE";

    private DLog() {
        isShow = false;
    }


    public static void i(String msg) {
        if (isShow) return;
        Log.i(TAG, msg);
    }


    public static void d(String msg) {
        if (isShow) return;
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        if (isShow) return;
        Log.w(TAG, msg);
    }


    public static void e(String msg) {
        if (isShow) return;
        Log.e(TAG, msg);
    }
}
