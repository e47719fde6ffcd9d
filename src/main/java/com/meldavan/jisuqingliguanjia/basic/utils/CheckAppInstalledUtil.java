/*
 * Checks whether a package is installed by scanning every installed package name, and opens that
 * app or its store page. openApp calls isInstalled first, then launches the app's launch intent,
 * or views a market URI when the package is absent.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class CheckAppInstalledUtil {
    /**
     * 判断某个app 是否在手机中安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return boolean
     */
    public static boolean isInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        // 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                pName.add(packName);
            }
        }
        // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    public static void openApp(Activity context, String packageName) {
        // 判断目标应用是否已安装
        if (isInstalled(context, packageName)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // A negative request code makes the call behave like startActivity, so no result comes
            // back to this activity.
            context.startActivityForResult(intent, -1);
        } else {
            // 跳转到应用商店
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }
}
