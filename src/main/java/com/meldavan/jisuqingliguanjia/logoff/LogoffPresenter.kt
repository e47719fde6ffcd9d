/*
 * Sends the account-cancellation request through the inherited execute helper and passes the
 * returned CancelAccountResp to the view's logoffSuccess. Only a success callback is supplied, so
 * this presenter has no failure path to the view.
 */
package com.meldavan.jisuqingliguanjia.logoff

import com.meldavan.jisuqingliguanjia.basic.entity.CancelAccountResp
import com.meldavan.jisuqingliguanjia.basic.presenter.RxPresenter
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.network.ApiService

class LogoffPresenter(view: LogoffContract.View) : RxPresenter<LogoffContract.View>(view), LogoffContract.Presenter {

    override fun logoff(req: LoginReq) {
        execute(getApiService(ApiService::class.java).cancelAccount(req), object : OnExecutedSuccess<CancelAccountResp> {
            override fun onSuccess(data: CancelAccountResp) {
                mView?.logoffSuccess(data)
            }
        }, true)
    }
}
