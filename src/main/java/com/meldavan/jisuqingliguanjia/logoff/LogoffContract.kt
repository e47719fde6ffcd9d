/*
 * Pairs the account-cancellation view, which receives the server's CancelAccountResp on success,
 * with the presenter that takes the cancellation request as a LoginReq.
 */
package com.meldavan.jisuqingliguanjia.logoff

import com.meldavan.jisuqingliguanjia.basic.entity.CancelAccountResp
import com.meldavan.jisuqingliguanjia.basic.widget.IBaseView
import com.meldavan.jisuqingliguanjia.entity.LoginReq

interface LogoffContract {
    interface View: IBaseView {
        fun logoffSuccess(data: CancelAccountResp)
    }

    interface Presenter {
        fun logoff(req: LoginReq)
    }
}
