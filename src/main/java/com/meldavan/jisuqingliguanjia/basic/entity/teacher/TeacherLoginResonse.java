/*
 * Teacher login result with token, expiry, mobile and ids; its class entries use a ClassBean with
 * the same fields as the student one.
 */
package com.meldavan.jisuqingliguanjia.basic.entity.teacher;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherLoginResonse {

    public String access_token;
    public String expDate;
    public String mobile;
    public String password;
    /**
     * Gson reads the JSON key class into classX, because class is reserved in Java.
     */
    @SerializedName("class")
    public List<ClassBean> classX;
    public String schoolId;
    public String userId;
    public static class ClassBean {
        public String _id;
        public String className;
        public String school;
        public String schoolName;
        public int status;
        public int studentCount;
        public String teacher;
        public String teacherName;
        public int screenStatus;
    }
}
