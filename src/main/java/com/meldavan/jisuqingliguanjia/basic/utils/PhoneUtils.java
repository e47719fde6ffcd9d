/*
 * Validates mainland mobile numbers against a fixed 11-digit pattern.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class PhoneUtils {

    // 大陆手机号：11位，1开头，第二位3-9
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtils() {
    }

    /**
     * 是否为大陆手机号，如 "13812345678"；不能含空格或 +86
     */
    public static boolean isPhoneNumber(String phone) {
        // The empty check keeps a null from reaching matcher, which would throw. The anchored
        // pattern rejects extra characters, e.g. "8613812345678".
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }
}
