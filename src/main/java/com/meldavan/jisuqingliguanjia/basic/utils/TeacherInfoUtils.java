/*
 * Keeps the logged-in teacher's credentials, token and ids in a helper store named
 * "TeacherInfoUtils", reached through a lazily created singleton. saveUserInfo copies a login
 * response into the store and starts the teacher socket. saveUserInfoByClass later switches the
 * stored class. The getters read each key back. clearData blanks only the token and password, then
 * disconnects.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.text.TextUtils;

import com.meldavan.jisuqingliguanjia.basic.entity.teacher.TeacherLoginResonse;

public class TeacherInfoUtils {
    private static final String CLASS_ID = "classId";
    private static final String NECKNAME = "neckname";//昵称
    private static final String USER_ID = "userId;";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String TOKEN = "teacher_token";
    private static final String SCHOOL_ID = "schoolId";
    private static volatile TeacherInfoUtils instance;
    /**
     * Set only inside getInstance, so the instance methods must be reached through getInstance.
     */
    private static volatile SharedPreferencesHelper helper;

    //获取实例
    public static TeacherInfoUtils getInstance(){
        // Double-checked: the lock is taken only while the singleton is still null, and the inner
        // check prevents a second creation.
        if (null == instance) {
            synchronized (TeacherInfoUtils.class) {
                if(instance == null){
                    instance = new TeacherInfoUtils();
                    helper = new SharedPreferencesHelper(ConstantUtils.getAPPContext(), "TeacherInfoUtils");
                }
            }
        }
        return instance;
    }

/***设置************************************************************************************/

    /**
     * 保存老师信息
     */
    public void saveUserInfo(TeacherLoginResonse bean) {
        if (null == bean) return;
        // The USERNAME key holds the response's mobile field, so getUsername returns that value.
        helper.put(USERNAME, bean.mobile);
        helper.put(PASSWORD, bean.password);
        helper.put(TOKEN, bean.access_token);
        helper.put(USER_ID,bean.userId);
        helper.put(SCHOOL_ID,bean.schoolId);
        // Only the first class's _id is kept; a null or empty classX leaves the previous classId
        // as is.
        if(null != bean.classX && bean.classX.size()>0) helper.put(CLASS_ID,bean.classX.get(0)._id);
        SocketUtils.Factory.getInstance().initSocket();
    }

    /**
     * 保存老师信息-老师产
     */
    public void saveUserInfoByClass(String classID){
        helper.put(CLASS_ID,classID);
    }
/***获取************************************************************************************/

    //token
    public String getToken(){
        return helper.get(TOKEN,"");
    }
    //username
    public String getUsername(){
        return helper.get(USERNAME,"");
    }
    //password
    public String getPassword(){
        return helper.get(PASSWORD,"");
    }
    //Userid
    public String getUserId(){
        return helper.get(USER_ID,"");
    }
    //schoolID
    public String getSchoolId(){
        return helper.get(SCHOOL_ID,"");
    }
    //classID
    public String getClassId(){
        return helper.get(CLASS_ID,"");
    }
/***其他************************************************************************************/
    public boolean isLogin(){
        // True exactly when the stored token is neither null nor empty.
        return !TextUtils.isEmpty(getToken());
    }


/***清空数据************************************************************************************/
    public void clearData(){
        // Only the token and password are blanked. After this isLogin is false, but username,
        // userId, schoolId and classId remain readable.
        helper.put(TOKEN,"");
        helper.put(PASSWORD,"");
        SocketUtils.Factory.getInstance().disconnect();
    }


}
