/*
 * Reads the installed app's versionName from the package manager, falling back to an empty string.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class VersionUtil {

    private VersionUtil() {
    }

    /**
     * 当前应用的 versionName(清单中的 android:versionName)，取不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 requests only the basic PackageInfo. A null versionName, which the manifest
            // may leave unset, is mapped to "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
