package com.meldavan.jisuqingliguanjia.basic.utils;

import android.util.Log;

/**
 * Logs under the fixed TAG at each level. Every call returns without logging while isHidden is true.
 */
public class DLog {
    private static boolean isHidden = false;
    public static final String TAG = "DSAQWE";

    private DLog() {
        isHidden = false;
    }


    public static void i(String msg) {
        if (isHidden) return;
        Log.i(TAG, msg);
    }


    public static void d(String msg) {
        if (isHidden) return;
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        if (isHidden) return;
        Log.w(TAG, msg);
    }


    public static void e(String msg) {
        if (isHidden) return;
        Log.e(TAG, msg);
    }
}
