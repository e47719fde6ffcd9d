/*
 * Pairs the main screen's presenter and view: the presenter takes logout and update-check
 * requests, and the view receives their successful results.
 */
package com.meldavan.jisuqingliguanjia.main

import com.meldavan.jisuqingliguanjia.basic.widget.IBaseView
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.entity.UpdateReq
import com.meldavan.jisuqingliguanjia.entity.UpdateResp

interface MainContract {

    interface Presenter {
        fun logout(req: LoginReq)

        fun checkUpdate(req: UpdateReq)
    }

    interface View : IBaseView{
        fun logoutSuccess(resp: Any)

        fun checkUpdateSuccess(resp: UpdateResp.VersionInfoVoBean)
    }
}
