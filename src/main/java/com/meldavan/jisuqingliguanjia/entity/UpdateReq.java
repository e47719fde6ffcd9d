package com.meldavan.jisuqingliguanjia.entity;

/**
 * Version check body. version is the installed version name, compared with the server's one.
 */
public class UpdateReq {
    public String appName;
    public String brand;
    public String channel;
    public String deviceModel;
    public String deviceType;
    public String uuid;//特征标识
    public String version;//版本号
}
