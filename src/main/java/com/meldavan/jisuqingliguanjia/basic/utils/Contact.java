/*
 * Static string values sent to the server: feedback categories, the platform, and the app name.
 * APPSTORE is read from AppChannelUtil once, when this class is first initialized.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

//服务端需要的参数
public class Contact {
    //产品问题建议问题相关
    public static String UI ="UI";
    public static String FUNCTION ="FUNCTION";
    public static String CONTENT ="CONTENT";
    public static String PROD_SUGGEST ="PROD_SUGGEST";
    public static String ORDER ="ORDER";
    public static String OTHER ="OTHER";

    //Android相关
    public static String ANDROID ="ANDROID";
    //应用名称
    public static String appname ="JISUQINGLIGUANJIA_MELDAVAN";
    /**
     * Fixed at class initialization, so later changes to the channel are not seen here.
     */
    public static String APPSTORE = AppChannelUtil.getChannelId();

}
