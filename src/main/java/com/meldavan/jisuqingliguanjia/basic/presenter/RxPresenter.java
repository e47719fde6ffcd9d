/*
 * Base presenter that runs RxJava Flowables of server responses on the io scheduler and delivers
 * their results on the Android main thread. The execute overloads pack the callbacks and progress
 * flags into a PresenterBean and hand it to dataDealWith. dataDealWith does nothing when no view
 * is attached, may show a progress message, and subscribes through rxSchedulers. onNext sends a
 * response to the success or error callback by its success flag, while onError turns thrown
 * failures into a toast and a "-1" error code. Every subscription goes into one
 * CompositeDisposable, and detachView disposes it, so results still pending after detaching are
 * dropped.
 */
package com.meldavan.jisuqingliguanjia.basic.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.meldavan.jisuqingliguanjia.basic.R;
import com.meldavan.jisuqingliguanjia.basic.base.BaseApplication;
import com.meldavan.jisuqingliguanjia.basic.network.ApiHelper;
import com.meldavan.jisuqingliguanjia.basic.network.BaseResp;
import com.meldavan.jisuqingliguanjia.basic.utils.ToastUtil;
import com.meldavan.jisuqingliguanjia.basic.widget.IBaseView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class RxPresenter<T extends IBaseView> implements IBasePresenter<T> {

    protected T mView;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Read once when the presenter is built and may be null; onNext, onError and dataDealWith
     * check it before they use string resources.
     */
    BaseApplication application = BaseApplication.getApplication();
    /**
     * Attaches the view at once; with the no-arg constructor, attachView must be called before any
     * execute, or dataDealWith returns without subscribing.
     */
    public RxPresenter(T view) {
        attachView(view);
    }

    public RxPresenter() {

    }

    @Override
    public void attachView(T view) {
        mView = view;
    }


    @Override
    public void detachView() {
        mView = null;
        dispose();
    }


    /**
     * The field is set to null after disposing because a disposed CompositeDisposable disposes
     * anything added to it later right away; clearing it lets addDisposable build a fresh one.
     */
    private void dispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        mCompositeDisposable = null;
    }

    /**
     * Unlike dispose, clear cancels the current subscriptions but keeps the container usable for
     * later ones.
     */
    public void clear() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }




    /**
     * Creates the container lazily, so a presenter that never subscribes never allocates one.
     */
    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }


    /**
     * 得到接口api对象
     *
     * @param clz
     * @return
     */
    public <T> T getApiService(Class<T> clz) {
        // The method's own T hides the class's view type T; here it is the service interface being
        // requested.
        return ApiHelper.getInstance().apiService(clz);
    }

    public <D> void rxSchedulers(Flowable<D> flowable, Consumer<D> nextListener, Consumer<? super Throwable> errorListener) {
         // A null errorListener is replaced by printStackTrace, because RxJava rejects a null
         // onError consumer.
         addDisposable(flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                 nextListener, null == errorListener ? Throwable::printStackTrace : errorListener));
    }

    protected <D> void rxSchedulers(Flowable<D> flowable, Consumer<D> nextListener) {
        rxSchedulers(flowable, nextListener, null);
    }

    public <TYPE> void execute(Flowable<BaseResp<TYPE>> flowable, OnExecutedSuccess<TYPE> callBack, OnErrorCallBack error, boolean showProgress, boolean hideProgress, String progressMessage){
        PresenterBean<TYPE> bean = new PresenterBean<>(callBack, error, showProgress, progressMessage);
        // Set after construction because the four-argument PresenterBean constructor takes no hide
        // flag.
        bean.hideProgress = hideProgress;
        dataDealWith(flowable, bean);
    }

    protected <TYPE> void execute(Flowable<BaseResp<TYPE>> flowable, OnExecutedSuccess<TYPE> callBack, OnErrorCallBack error) {
        // Runs without a progress indicator or progress message.
        dataDealWith(flowable, new PresenterBean<TYPE>(callBack, error, false, null));
    }

    protected <TYPE> void execute(Flowable<BaseResp<TYPE>> flowable, OnExecutedSuccess<TYPE> callBack, boolean show) {
        dataDealWith(flowable, new PresenterBean<TYPE>(callBack, show));
    }

    protected <TYPE> void execute(Flowable<BaseResp<TYPE>> flowable, OnExecutedSuccess<TYPE> callBack, OnErrorCallBack error, boolean show) {
        dataDealWith(flowable, new PresenterBean<TYPE>(callBack, error, show, null));
    }

    protected <TYPE> void execute(Flowable<BaseResp<TYPE>> flowable, OnExecutedSuccess<TYPE> callBack, OnErrorCallBack error, String progressMessage) {
        // Always shows progress; a null or empty message falls back to the default loading text in
        // dataDealWith.
        dataDealWith(flowable, new PresenterBean<TYPE>(callBack, error, true, progressMessage));
    }

    public <TYPE, B extends BaseResp<TYPE>> void onNext(B basicBean, PresenterBean<TYPE> bean) {
        // The raw response goes to allBack first, before progress or status handling, even when it
        // is null.
        if (null != bean.allBack) {
            bean.allBack.allBaseResp(basicBean);
        }
        if (null != mView && bean.hideProgress) {
            mView.hideProgress();
        }
        if (null != basicBean) {
            // 请求网络成功
            if (basicBean.isSccuess()) {
                if(null != bean.callBack){
                    bean.callBack.onSuccess(basicBean.getData());
                }
            } else {
                ToastUtil.showShort(basicBean.getMsg());
                if (null != bean.error) {
                    bean.error.onError(basicBean.getCode(), basicBean.getMsg());
                }
            }
        } else {
            // A null response is reported as code "-1" with the network error string, but only
            // when the application is available.
            if (null != bean.error && null != application) {
                bean.error.onError("-1", application.getString(R.string.basic_network_error));
            }
        }
    }


    protected void onError(PresenterBean bean, Throwable e) {
        // bean may be null, so the progress and callback steps each check it.
        if (null != bean) {//可能启动异常
            if (null != mView && bean.hideProgress) {
                mView.hideProgress();
            }
        }
        //输出堆栈日志
        Log.e("RxPresenter", Log.getStackTraceString(e));
        try {
            //失败的提示
            String toastMsg = "";
            // For an HttpException, the toast shows the generic network error, while the callback
            // gets "http code:" plus the status, e.g. "http code:404".
            if (e instanceof HttpException) {
                //服务器异常
                toastMsg = "http code:" + ((HttpException) e).code();
                ToastUtil.showShort(R.string.basic_network_error);
            } else {
                // If application is null, toastMsg stays "", no toast is shown, and the callback
                // still gets "-1" with an empty message.
                if (null != application) {
                    toastMsg = application.getString(R.string.basic_network_throwable);
                    ToastUtil.showShort(toastMsg);
                }
            }
            if (null != bean && null != bean.error) {
                bean.error.onError("-1", toastMsg);
            }
        } catch (Exception exc) {
            //输出堆栈日志
            Log.e("RxPresenter", Log.getStackTraceString(exc));
        }
    }

    /**
     * 网络数据处理
     *
     * @param flowable
     * @param bean
     * @param <C>
     * @param <D>
     */
    protected <C, D extends BaseResp<C>> void dataDealWith(Flowable<D> flowable, PresenterBean<C> bean) {
        // Returns without subscribing, so no callback of any kind fires for this request.
        if (null == mView) { // mView为空，返回
            return;
        }
        if (bean.showProgress && null != application) {
            mView.showProgress(TextUtils.isEmpty(bean.progressMessage) ? "正在加载中..." : bean.progressMessage);
        }
        // The lambdas capture bean, so onNext and onError see the same flags and callbacks that
        // this request set.
        rxSchedulers(flowable, basicBean -> onNext(basicBean, bean), e -> onError(bean, e)
        );
    }

    public interface OnExecutedSuccess<T> {
        /**
         * 请求成功返回数据
         */
        void onSuccess(T data);
    }

    public interface OnErrorCallBack {
        /**
         * 请求失败返回错误
         *
         * @param code
         * @param msg
         */
        void onError(String code, String msg);
    }

    /**
     * onNext calls allBaseResp with every response, successful, failed or null, before any other
     * handling.
     */
    public interface BaseRespCallBack<T> {
        /**
         * 所有的 baseResp 成功 和失败 返回
         *
         * @param baseResp
         */
        void allBaseResp(BaseResp<T> baseResp);
    }

}
