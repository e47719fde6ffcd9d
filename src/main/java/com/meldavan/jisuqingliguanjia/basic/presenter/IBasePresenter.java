/*
 * Presenter contract: a presenter holds its view from attachView until detachView.
 */
package com.meldavan.jisuqingliguanjia.basic.presenter;

public interface IBasePresenter<T>{
    /**
     * 绑定view(一般是在oncreat)
     * @param view
     */
    void attachView(T view);

    /**
     * 解绑view,防止内存泄漏(一般是在ondestroy)
     */
    void detachView();

}
