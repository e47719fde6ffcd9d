/*
 * Contract for the feedback screen: the presenter submits a FeedBackReq, and the view receives a
 * Boolean result.
 */
package com.meldavan.jisuqingliguanjia.support

import com.meldavan.jisuqingliguanjia.basic.widget.IBaseView
import com.meldavan.jisuqingliguanjia.entity.FeedBackReq

interface SupportDetailContract {
    interface View : IBaseView {
        fun addFeedbackSuccess(resp: Boolean)
    }

    interface Presenter {
        fun addFeedback(req: FeedBackReq)
    }
}
