package com.meldavan.jisuqingliguanjia.entity;

/**
 * Phone login request; also the body of logout and account cancellation, which leave mobile and
 * verifyCode unset and send accountId instead.
 */
public class LoginReq {
    public String accountId;
    public String appName;
    public String brand;
    public String channel;
    public String deviceModel;
    public String deviceType;
    public String mobile;//手机号
    public String uuid;//特征标识
    public String verifyCode;//验证码
    public String version;//版本号
}
