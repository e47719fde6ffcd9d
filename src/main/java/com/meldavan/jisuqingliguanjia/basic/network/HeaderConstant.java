/*
 * Header names and values as compile-time constants; HEADER_JWT joins them into JWT-Control:1, so
 * it can be used inside annotations. The private constructor blocks instantiation.
 */
package com.meldavan.jisuqingliguanjia.basic.network;

/**
 * Description: 网络接口用到的常量
 */
public class HeaderConstant {
    /**
     * 可以使用设备身份鉴权接口服务时添加的请求头
     */
    public static final String HEADER_JWT_KEY = "JWT-Control";
    public static final String HEADER_JWT_VAL = "1";
    public static final String HEADER_JWT = HEADER_JWT_KEY + ":" + HEADER_JWT_VAL;

    public static final String DM_HEADER_AUTH_KEY = "authorization";

    private HeaderConstant() {
    }
}
