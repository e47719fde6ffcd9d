/*
 * Generic event carrier that pairs an integer code with a typed payload. The static constants are
 * the codes, grouped by login state, class and student switching, JS bridge calls, and playback or
 * schedule control. A sender picks a constant and wraps its content; a receiver branches on the
 * code and reads the content through getContent.
 */
package com.meldavan.jisuqingliguanjia.basic.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Events<T> {

    int code;           // 事件码
    T content;          // 所送内容
    // 基础基座事件，包括登录，登出，过期，推出应用
    @EventCode
    public static final int LOGIN_SUCCESS = 1;              // 登录成功
    public static final int LOGIN_OUT = 2;                  // 退出登录
    public static final int TOKEN_VAILD = 3;                  // token失效
    public static final int SELECT_CLASSES = 4;             // 切换课程
    public static final int SELECT_STUDENT = 5;             // 切换学生
    public static final int SELECT_CLASSES_FROMHISTORY = 6;             // 从历史记录切换课程
    public static final int SELECT_STUDENT_FROMHISTORY = 7;             // 从历史记录切换学生
    public static final int PUBLISH_SUCCESS = 8;             // 发布成功
    public static final int EXIT_APP = 9;             // 退出应用

    public static final int SELECT_SUBJECT = 20;             // 选择科目

    public static final int JS_CALL_DATA = 32;             // JS 来调用 H5的数据
    public static final int JS_EXCISE = 33;             // JS 来调用 习题数据
    public static final int JS_PRATICE_FINISH = 34;             // JS 通知练习完成
    public static final int SOCKET_RESUBMIT = 40;
    public static final int CHAPTER_HIDE_ARROW = 41;
    public static final int NEW_CLASS_STATUS = 42;


    public static final int GET_CHAPTER = 43;


    public static final int PAUSE = 44;             //player 暂停




    public static final int REMAIN_TIME = 45;             //schedule 同步  剩余时间
    public static final int STOP_LAJI = 46;
    public static final int STOP_PaiShui = 47;
    /**
     * Codes in use are 1 to 9, 20, 32 to 34 and 40 to 48, each distinct, so a new code must take
     * an unused value.
     */
    public static final int STOP_SHUIMian = 48;




    /**
     * Source retention makes the compiler discard this marker, so it serves only source-level
     * checks and cannot be seen through reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventCode {
    }


    /**
     * Nothing ties the content type to the code, and content may be null.
     */
    public Events(int code, T content) {
        this.code = code;
        this.content = content;
    }


    public T getContent() {
        return content;
    }



}
