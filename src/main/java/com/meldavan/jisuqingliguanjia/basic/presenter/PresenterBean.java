package com.meldavan.jisuqingliguanjia.basic.presenter;

/**
 * Options of one request made through RxPresenter.execute: its callbacks and how progress is
 * shown. T is the type of the response data.
 */
public class PresenterBean<T> {
    public RxPresenter.OnExecutedSuccess<T> callBack;   // 成功回调
    public RxPresenter.OnErrorCallBack error;           // 失败回调
    public RxPresenter.BaseRespCallBack<T> allBack;     // 所有返回(成功和失败)
    public boolean showProgress;                        // 请求时显示进度框
    /**
     * True unless execute is given another value.
     */
    public boolean hideProgress = true;                 // 请求结束隐藏进度框
    public String progressMessage;                      // 进度框文字,为空时用默认文字

    public PresenterBean(RxPresenter.OnExecutedSuccess<T> callBack, boolean show) {
        this(callBack, null, show, null);
    }

    public PresenterBean(RxPresenter.OnExecutedSuccess<T> callBack, RxPresenter.OnErrorCallBack error, boolean show, String message) {
        this.callBack = callBack;
        this.error = error;
        this.showProgress = show;
        this.progressMessage = message;
    }
}
