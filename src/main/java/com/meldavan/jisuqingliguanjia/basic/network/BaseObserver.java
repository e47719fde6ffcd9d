/*
 * Base RxJava observer that forwards each emitted item to onSuccess and turns any error into one
 * onFailure call with a code and a message. Subclasses supply both callbacks. Subscription and
 * completion are ignored.
 */
package com.meldavan.jisuqingliguanjia.basic.network;

import android.accounts.NetworkErrorException;
import android.util.Log;

import com.meldavan.jisuqingliguanjia.basic.R;
import com.meldavan.jisuqingliguanjia.basic.base.BaseApplication;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseObserver", Log.getStackTraceString(e));

        // Any exception thrown by a subclass's onFailure is caught below and only logged, so it
        // never propagates back into the stream.
        try {
            if (e instanceof HttpException) {
                // http自定义异常
                HttpException httpException = (HttpException) e;
                int code = httpException.code();
                // Example: a 404 response yields onFailure(404, "http code:404").
                onFailure(code, "http code:" + code);
            } else if (e instanceof ConnectException ||
                    e instanceof TimeoutException ||
                    e instanceof NetworkErrorException ||
                    e instanceof UnknownHostException ||
                    e instanceof SocketTimeoutException) {
                // 本地常见错误情况
                onFailure(-1, "");
            } else {
                // 其他异常
                BaseApplication app = BaseApplication.getApplication();
                // Both the network failures above and other errors report -1; only this branch
                // adds the localized message, which is empty when no application exists.
                onFailure(-1, app != null ? app.getString(R.string.basic_network_throwable) : "");
            }
        } catch (Exception exception) {
            Log.e("BaseObserver", Log.getStackTraceString(exception));
        }
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(int errorCode, String message);
}
