/*
 * Lazily created singleton that answers whether the current user is a student, using only the
 * login state StudentInfoUtils reports.
 */
package com.meldavan.jisuqingliguanjia.basic.utils;

/**
 * 判断当前用户身份(学生 / 老师)
 */
public class Judgment {

    private static volatile Judgment instance;

    private Judgment() {
    }

    public static Judgment getInstance() {
        // Double-checked locking on the volatile field creates one instance, even when the first
        // calls come from several threads.
        if (instance == null) {
            synchronized (Judgment.class) {
                if (instance == null) {
                    instance = new Judgment();
                }
            }
        }
        return instance;
    }

    /**
     * 学生已登录(存有学生 token)即为学生，否则按老师处理
     */
    public boolean isStudent() {
        return StudentInfoUtils.getInstance().isLogin();
    }
}
