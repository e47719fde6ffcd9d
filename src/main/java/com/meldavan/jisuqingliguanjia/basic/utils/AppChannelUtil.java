package com.meldavan.jisuqingliguanjia.basic.utils;

/**
 * 渠道号
 */
public class AppChannelUtil {

    private AppChannelUtil() {
    }

    /**
     * 渠道号即应用的 productFlavor(应用 BuildConfig.FLAVOR，如 "mkjsqlgj")。
     * The basic library cannot import the application's BuildConfig, so it is found by the package
     * name of the context given to ConstantUtils.init. Empty when that has not run yet or the
     * class has no FLAVOR.
     */
    public static String getChannelId() {
        try {
            String packageName = ConstantUtils.getAPPContext().getPackageName();
            Object flavor = Class.forName(packageName + ".BuildConfig").getField("FLAVOR").get(null);
            return flavor == null ? "" : flavor.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
