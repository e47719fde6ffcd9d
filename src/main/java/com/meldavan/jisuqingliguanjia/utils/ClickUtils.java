/*
 * Keeps daily call counters and a seven-day reminder timer in SharedPreferences. Both daily checks
 * use the same preferences file. Each stores the last date it saw under a key the caller passes,
 * but its counter key is fixed, so every caller of that method shares one counter. isNeedUpdate
 * reads the time that putIsNeedUpdate stored.
 */
package com.meldavan.jisuqingliguanjia.utils;

import android.content.Context;

import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClickUtils {

    public static boolean isTodaySecondTime(Context context, String timeTabOne) {
        SharedPreferencesHelper sp = new SharedPreferencesHelper(context, "isTodaySecondTime");
        // A key never stored reads as a past date, so the first call always takes the new-day
        // branch.
        String lastTime = sp.get(timeTabOne, "2017-04-08");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());
        // Dates are compared as yyyy-MM-dd strings in the device's default time zone, so the day
        // changes at local midnight.
        if (lastTime.equals(today)) {
            int times = sp.get("times", 0) + 1;
            sp.put("times", times);
            // True only on exactly the second call of a day. The first call sets 1 and returns
            // false, the second gives 2 and true, and the third gives 3 and false.
            return times == 2;
        } else {
            sp.put("times", 1);
            sp.put(timeTabOne, today);
            return false;
        }
    }

    public static boolean isTodayFirstTime(Context context, String timeTabFirst) {
        SharedPreferencesHelper sp = new SharedPreferencesHelper(context, "isTodaySecondTime");
        String lastTime = sp.get(timeTabFirst, "2017-04-08");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());
        if (lastTime.equals(today)) {
            int times = sp.get("Firsttimes", 0) + 1;
            sp.put("Firsttimes", times);
            // The new-day branch already returned true and stored 1, so later calls that day count
            // 2, 3 and onward and return false.
            return times == 1;
        } else {
            sp.put("Firsttimes", 1);
            sp.put(timeTabFirst, today);
            return true;
        }
    }

    /**
     * Description:发现版本时提示更新时间.
     *
     */
    public static boolean isNeedUpdate(Context context) {
        SharedPreferencesHelper sp = new SharedPreferencesHelper(context, "isNeedUpdate");
        long time = sp.get("isNeedUpdate", (long) -1);
        long currentTime = System.currentTimeMillis();
        // 604800000 ms is seven days. When nothing is stored, time is -1 and the difference is
        // always large enough, so the first check returns true.
        return currentTime - time >= 604800000;
    }

    public static void putIsNeedUpdate(Context context, long time) {
        SharedPreferencesHelper sp = new SharedPreferencesHelper(context, "isNeedUpdate");
        // This stored time is where isNeedUpdate's seven-day count starts.
        sp.put("isNeedUpdate", time);
    }
}
