/*
 * Keeps the logged-in user's account id, name and token in one SharedPreferences file through a
 * shared SharedPreferencesHelper. getInstance creates that helper from ConstantUtils's application
 * context, and every other method uses it. Writes go through apply, and reads return "" when a key
 * is absent.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import com.meldavan.jisuqingliguanjia.basic.entity.visitorLoginResp;

/**
 * 当前登录用户(游客登录/手机号登录)的信息，存在 SharedPreferences 文件 "UserInfoUtils" 中。
 */
public class UserInfoUtils {
    private static final String ACCOUNT_ID = "accountId";
    private static final String NAME = "name";
    private static final String TOKEN = "token";
    /**
     * Both fields are set inside the lock, with helper written before instance, so a thread that
     * sees instance also sees the helper.
     */
    private static volatile UserInfoUtils instance;
    private static volatile SharedPreferencesHelper helper;

    //获取实例
    public static UserInfoUtils getInstance(){
        if (null == instance) {
            synchronized (UserInfoUtils.class) {
                if(instance == null){
                    // The file name is fixed, so every caller shares one store; ConstantUtils must
                    // already hold the application context.
                    helper = new SharedPreferencesHelper(ConstantUtils.getAPPContext(), "UserInfoUtils");
                    instance = new UserInfoUtils();
                }
            }
        }
        return instance;
    }

/***设置************************************************************************************/

    /**
     * 保存用户信息；字段为 null 时清除对应的值
     */
    public void saveUserInfo(visitorLoginResp bean) {
        // A null bean leaves the stored values untouched.
        if (null == bean) return;
        helper.put(ACCOUNT_ID, bean.accountId);
        helper.put(NAME, bean.name);
        // The three keys are written by separate apply calls, not in one edit.
        helper.put(TOKEN, bean.token);
    }

    //账号id(换号后由 AccountIdInterceptor 更新)
    public void setACCOUNTID(String accountId){
        helper.put(ACCOUNT_ID, accountId);
    }
/***获取************************************************************************************/

    //账号id
    public String getACCOUNTID(){
        // The "" default makes get read the key as a String, so the value must have been stored as
        // a String.
        return helper.get(ACCOUNT_ID,"");
    }
    //token
    public String getToken(){
        return helper.get(TOKEN,"");
    }
    //用户名(手机号)
    public String getName(){
        return helper.get(NAME,"");
    }
/***清空数据************************************************************************************/
    public void clearData(){
        // Removes every key in the "UserInfoUtils" file, after which each getter returns "".
        helper.clear();
    }
}
