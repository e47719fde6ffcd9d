/*
 * Plain holder of public string fields describing an account, its app, device, channel and session
 * token; every field starts null.
 */
package com.meldavan.jisuqingliguanjia.basic.entity;

public class AccountReq {
    public String accountId;
    public String appName;
    public String brand;
    public String channel;
    public String deviceModel;
    public String deviceType;
    public String headImg;
    public String mobile;
    public String token;
    public String uuid;//特征标识
    public String version;//版本号
}
