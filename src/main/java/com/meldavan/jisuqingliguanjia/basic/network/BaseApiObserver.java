/*
 * Unwraps BaseResp: a true success flag passes the result to onApiSuccess; otherwise onFailure
 * gets code 200 and the server's error message.
 */
package com.meldavan.jisuqingliguanjia.basic.network;

public abstract class BaseApiObserver<T> extends BaseObserver<BaseResp<T>> {

    @Override
    protected void onSuccess(BaseResp<T> response) {
        if (response.isSccuess()) {
            onApiSuccess(response.getData());
        } else {
            onFailure(200, response.getMsg());
        }
    }

    protected abstract void onApiSuccess(T data);
}
