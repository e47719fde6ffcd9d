/*
 * Login result for a student: token, expiry, identity and school ids, plus a list of class
 * entries, each described by a nested ClassBean.
 */
package com.meldavan.jisuqingliguanjia.basic.entity.student;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentLoginResonse {

    public String access_token;
    public String expDate;
    public String name;
    public String password;
    /**
     * Gson reads the JSON key class into classX, because class is a Java keyword and cannot name a
     * field.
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
    public String stno;
}
