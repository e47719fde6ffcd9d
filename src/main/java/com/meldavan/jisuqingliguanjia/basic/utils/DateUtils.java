package com.meldavan.jisuqingliguanjia.basic.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 毫秒转 "分:秒"，如 185000 -> "03:05"；超过一小时时分钟照加，如 3725000 -> "62:05"
     */
    public static String getMinAndSecStr(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getMinAndSecStr(int millis) {
        return getMinAndSecStr((long) millis);
    }

    /**
     * 剩余时间，按分钟向上取整："10分钟"、"1小时"、"1小时30分钟"。
     * Rounded up, so a countdown started at 10 minutes reads "10分钟" until a full minute has
     * passed, and anything under a minute reads "1分钟".
     */
    public static String showRemainTime(long millis) {
        long minutes = (Math.max(0, millis) + 60 * 1000 - 1) / (60 * 1000);
        long hours = minutes / 60;
        minutes = minutes % 60;
        if (hours == 0) {
            return minutes + "分钟";
        }
        return minutes == 0 ? hours + "小时" : hours + "小时" + minutes + "分钟";
    }

    /**
     * 时间戳(毫秒)转 "yyyy-MM-dd HH:mm:ss"，本地时区
     */
    public static String timeStamp2Date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
