// Small stand-in for XUpdate (UpdateUtils), written from this app's callers: only the members the
// app calls.
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public final class UpdateUtils {
    private UpdateUtils() {
    }

    /** The installed app's version code, or -1 if the package manager does not know it. */
    public static int getVersionCode(Context context) {
        try {
            return (int) PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
