/*
 * Turns each splash request into a network call. It builds the call from
 * getApiService(ApiService::class.java) and hands it to RxPresenter.execute with a success
 * callback. That callback forwards the typed response to the matching view method. The response
 * reaches the view only through these callbacks.
 */
package com.meldavan.jisuqingliguanjia.splash

import com.meldavan.jisuqingliguanjia.basic.entity.visitorLoginResp
import com.meldavan.jisuqingliguanjia.basic.presenter.RxPresenter
import com.meldavan.jisuqingliguanjia.entity.UpdateReq
import com.meldavan.jisuqingliguanjia.entity.UpdateResp
import com.meldavan.jisuqingliguanjia.entity.visitorLoginReq
import com.meldavan.jisuqingliguanjia.network.ApiService

class SplashPresenter(view: SplashContract.View) :
    RxPresenter<SplashContract.View>(view), SplashContract.Presenter {

    override fun checkUpdate(req: UpdateReq) {
        execute(getApiService(ApiService::class.java).checkUpdate(req), object : RxPresenter.OnExecutedSuccess<UpdateResp> {
            override fun onSuccess(resp: UpdateResp) {
                // The safe call skips forwarding when mView is null, so the response is dropped
                // instead of throwing.
                mView?.checkUpdateSuccess(resp)
            }
        }, true)
    }

    override fun visitorLogin(req: visitorLoginReq) {
        execute(getApiService(ApiService::class.java).visitorLogin(req), object : RxPresenter.OnExecutedSuccess<visitorLoginResp> {
            override fun onSuccess(resp: visitorLoginResp) {
                // Same path as checkUpdate, but the visitorLoginResp goes to visitorLoginSuccess.
                mView?.visitorLoginSuccess(resp)
            }
        }, true)
    }

}
