/*
 * Holds the application context in a static field set by init, and reports from it whether the app
 * is debuggable. init must run first: getAPPContext throws a NullPointerException before that, and
 * isAppDebug reads the field without checking it.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 返回所有基础库常量相关
 */
public class ConstantUtils {

    private static Context context;


    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Only the application context is stored, so a passed-in Activity is not kept alive by
        // this static field.
        ConstantUtils.context = context.getApplicationContext();
    }


    /**
     * 获取工具类中上下文
     *
     * @return 全局上下文
     */
    public static Context getAPPContext() {
        if (context != null) return context;
        else throw new NullPointerException("u should init first");
    }

    /**
     * 判断app是否处于debug模式
     *
     * @return true: 是<br>false: 否
     */
    public static boolean isAppDebug() {
        String packName = context.getPackageName();
        // A null or blank package name counts as not debuggable.
        if (packName == null || packName.trim().length() == 0) return false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            // True only when the debuggable bit is set in the app's ApplicationInfo flags.
            return ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

}
