/*
 * Pairs each splash request with its view callback. checkUpdate with an UpdateReq is answered by
 * checkUpdateSuccess, and visitorLogin with a visitorLoginReq is answered by visitorLoginSuccess,
 * as SplashPresenter wires them.
 */
package com.meldavan.jisuqingliguanjia.splash

import com.meldavan.jisuqingliguanjia.basic.entity.visitorLoginResp
import com.meldavan.jisuqingliguanjia.basic.widget.IBaseView
import com.meldavan.jisuqingliguanjia.entity.UpdateReq
import com.meldavan.jisuqingliguanjia.entity.UpdateResp
import com.meldavan.jisuqingliguanjia.entity.visitorLoginReq

interface SplashContract {
    interface View : IBaseView {
        fun checkUpdateSuccess(resp: UpdateResp)
        fun visitorLoginSuccess(resp: visitorLoginResp)
    }

    interface Presenter {
        fun checkUpdate(req: UpdateReq)
        fun visitorLogin(req: visitorLoginReq)
    }
}
