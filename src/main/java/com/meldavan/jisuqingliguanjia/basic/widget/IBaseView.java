package com.meldavan.jisuqingliguanjia.basic.widget;

/**
 * complete() and shouldLogin() default to doing nothing, so implementers only have to provide the
 * progress methods.
 */
public interface IBaseView {
    /**
     * 显示 loading
     * message  loading内容
     */
    void showProgress(String message);

    /**
     * 隐藏Loading
     */
    void hideProgress();

    /**
     * 结束操作
     */
    default void complete() {
    }

    /**
     * 未登录
     */
    default void shouldLogin() {
    }

}
