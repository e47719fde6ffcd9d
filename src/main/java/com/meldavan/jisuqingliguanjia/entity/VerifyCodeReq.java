package com.meldavan.jisuqingliguanjia.entity;

/**
 * Asks the server to send a verification code to the given mobile number.
 */
public class VerifyCodeReq {
    public String appName;
    public String mobile;//手机号
}
