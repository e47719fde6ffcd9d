/*
 * Sends the feedback request through ApiService.addFeedback, passing the call to
 * RxPresenter.execute. On success it forwards the Boolean response to the view's
 * addFeedbackSuccess.
 */
package com.meldavan.jisuqingliguanjia.support

import com.meldavan.jisuqingliguanjia.basic.presenter.RxPresenter
import com.meldavan.jisuqingliguanjia.entity.FeedBackReq
import com.meldavan.jisuqingliguanjia.network.ApiService

class SupportDetailPresenter(view: SupportDetailContract.View) :
    RxPresenter<SupportDetailContract.View>(view), SupportDetailContract.Presenter {

    override fun addFeedback(req: FeedBackReq) {
        execute(getApiService(ApiService::class.java).addFeedback(req), object : RxPresenter.OnExecutedSuccess<Boolean> {
            override fun onSuccess(resp: Boolean) {
                // The safe call skips the callback when mView is null.
                mView?.addFeedbackSuccess(resp)
            }
        }, true)
    }
}
