/*
 * Sends login and verification-code requests through the inherited execute helper and hands the
 * results to the view. Login passes success to loginSuccess and server errors to loginFail. The
 * code request wires only a success callback, which passes the returned string to
 * sendVerifyCodeSuccess.
 */
package com.meldavan.jisuqingliguanjia.login

import com.meldavan.jisuqingliguanjia.basic.entity.visitorLoginResp
import com.meldavan.jisuqingliguanjia.basic.presenter.RxPresenter
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.entity.VerifyCodeReq
import com.meldavan.jisuqingliguanjia.network.ApiService

class LoginPresenter(view: LoginContract.View) : RxPresenter<LoginContract.View>(view), LoginContract.Presenter {

    /**
     * A null req throws a NullPointerException here before any request is built; sendVerifyCode
     * does the same with its request.
     */
    override fun login(req: LoginReq?) {
        execute(getApiService(ApiService::class.java).login(req!!), object : OnExecutedSuccess<visitorLoginResp> {
            override fun onSuccess(data: visitorLoginResp) {
                // The displayed name is always the mobile number from the request, whatever the
                // response carried. This changes the response itself.
                data.name = req.mobile
                mView?.loginSuccess(data)
            }
        }, object : OnErrorCallBack {
            override fun onError(code: String, msg: String) {
                mView?.loginFail(code, msg)
            }
        }, true)
    }

    override fun sendVerifyCode(req: VerifyCodeReq?) {
        execute(getApiService(ApiService::class.java).sendVerifyCode(req!!), object : OnExecutedSuccess<String> {
            override fun onSuccess(data: String) {
                mView?.sendVerifyCodeSuccess(data)
            }
        }, true)
    }
}
