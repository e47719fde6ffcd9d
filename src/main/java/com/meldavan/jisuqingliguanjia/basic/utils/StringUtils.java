/*
 * Null-safe trim: null becomes an empty string, otherwise surrounding whitespace is removed.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

public class StringUtils {

    private StringUtils(){}

    /**
     * 如果字符串为空，返回""，否则返回去除首尾空白后的字符串
     */
    public static String nvl(String value) {
        return null == value ? "" : value.trim();
    }
}
