package com.meldavan.jisuqingliguanjia.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to whole pixels for the screen density of the context, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
