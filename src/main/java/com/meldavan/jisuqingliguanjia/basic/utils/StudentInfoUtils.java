/*
 * Keeps the logged-in student's profile and token in a helper store named "StudentInfoUtils",
 * reached through a lazily created singleton. saveUserInfo copies a login response into the store
 * and starts the student socket. The profile setters later overwrite the class, subject and
 * teacher keys. The getters read each key back. clearData empties the store and disconnects the
 * socket.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

import android.text.TextUtils;

import com.meldavan.jisuqingliguanjia.basic.entity.student.StudentLoginResonse;

public class StudentInfoUtils {
    private static final String CLASS_ID = "classId";
    private static final String NECKNAME = "neckname";//昵称
    private static final String USER_ID = "userId;";
    private static final String NAME = "name";
    private static final String STNO = "stno";
    private static final String PASSWORD = "password";
    private static final String TOKEN = "student_token";
    private static final String SCHOOL_ID = "schoolId";
    private static final String SUBJECT = "subject";
    private static final String TEACHER_ID = "teacherId";
    private static volatile StudentInfoUtils instance;
    /**
     * Assigned only inside getInstance together with instance, so every instance method must be
     * reached through getInstance.
     */
    private static volatile SharedPreferencesHelper helper;

    //获取实例
    public static StudentInfoUtils getInstance(){
        // The outer check skips the lock once the singleton exists; the inner check stops two
        // threads that both passed it from each building a store.
        if (null == instance) {
            synchronized (StudentInfoUtils.class) {
                if(instance == null){
                    instance = new StudentInfoUtils();
                    helper = new SharedPreferencesHelper(ConstantUtils.getAPPContext(), "StudentInfoUtils");
                }
            }
        }
        return instance;
    }

/***设置************************************************************************************/

    /**
     * 保存学生信息
     */
    public void saveUserInfo(StudentLoginResonse bean) {
        // A null bean writes nothing and starts no socket.
        if (null == bean) return;
        helper.put(NAME, bean.name);
        helper.put(STNO, bean.stno);
        helper.put(PASSWORD,bean.password);
        helper.put(TOKEN, bean.access_token);
        helper.put(SCHOOL_ID,bean.schoolId);
        helper.put(USER_ID,bean.userId);
        // Only the first class's _id is stored. A null or empty classX leaves any earlier classId
        // in place.
        if(null != bean.classX && bean.classX.size()>0) helper.put(CLASS_ID,bean.classX.get(0)._id);
        StudentSocketUtils.Factory.getInstance().initSocket();
    }
    /**
     * 保存学生信息-学生产
     */
    public void saveUserInfoByProfile(String classID,String subject,String teacherId){
        // CLASS_ID is shared with saveUserInfo and saveClassId, so whichever of the three runs
        // last decides getClassId.
        helper.put(CLASS_ID,classID);
        helper.put(SUBJECT,subject);
        helper.put(TEACHER_ID,teacherId);
    }
    /**
     * 保存学生信息-学生产
     */
    public void saveClassId(String classId){
        helper.put(CLASS_ID,classId);
    }
/***获取************************************************************************************/

    //TOKEN
    public String getToken(){
        return helper.get(TOKEN,"");
    }
    //姓名
    public String getName(){
        return helper.get(NAME,"");
    }
    //学号
    public String getStno(){
        return helper.get(STNO,"");
    }
    //密码
    public String getPassword(){
        return helper.get(PASSWORD,"");
    }
    //userId
    public String getUserId(){
        return helper.get(USER_ID,"");
    }
    //schoolId
    public String getSchoolId(){
        return helper.get(SCHOOL_ID,"");
    }
    //classId
    public String getClassId(){
        return helper.get(CLASS_ID,"");
    }
    //getteacherId
    public String getTeacherId(){ return helper.get(TEACHER_ID,"");
    }
    //subject
    public String getSUBJECT(){ return helper.get(SUBJECT,"");
    }
/***其他************************************************************************************/
    public boolean isLogin(){
        // Login state is just a non-empty stored token; TextUtils.isEmpty treats null and ""
        // alike.
        return !TextUtils.isEmpty(getToken());
    }


/***清空数据************************************************************************************/
    public void clearData(){
        // Clears this store only, then disconnects the student socket; the teacher data lives
        // under another store name and is untouched.
        helper.clear();
        StudentSocketUtils.Factory.getInstance().disconnect();
    }


}
