/*
 * Empties the app's internal and external cache directories by deleting everything inside them,
 * depth first, while the two directories themselves stay.
 */
package com.meldavan.jisuqingliguanjia.basic.helper;

import android.content.Context;

import com.meldavan.jisuqingliguanjia.basic.utils.ConstantUtils;

import java.io.File;

/**
 * 清除缓存
 */
public class CleanUtils {

    private CleanUtils() {
    }

    /**
     * 删除应用的内部缓存目录和外部缓存目录下的所有文件(目录本身保留)
     */
    public static void clearAllCache() {
        Context context = ConstantUtils.getAPPContext();
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // getExternalCacheDir gives null when shared storage is unavailable, so null is skipped;
        // listFiles can still return null on an I/O error.
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory is emptied before its own delete, because File.delete removes only
                // empty directories; its result is ignored, so undeletable entries stay silently.
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
