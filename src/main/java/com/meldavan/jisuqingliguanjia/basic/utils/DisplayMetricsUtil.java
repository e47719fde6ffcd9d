/*
 * Converts dp values to pixels using the system display density.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.content.res.Resources;

/**
 * 尺寸换算，按屏幕密度
 */
public class DisplayMetricsUtil {

    private DisplayMetricsUtil() {
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * density + 0.5f);
    }
}
