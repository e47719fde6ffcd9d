package com.meldavan.jisuqingliguanjia.entity;

/**
 * Feedback body: the entered text and its type (one of the Contact feedback types) plus device
 * and app details.
 */
public class FeedBackReq {
    public String accountId;
    public String appName;
    public String brand;
    public String channel;
    public String content;//反馈内容
    public String deviceModel;
    public String deviceType;
    public String type;//反馈类型
    public String uuid;//特征标识
    public String version;//版本号
}
