/*
 * Pairs the login screen with its presenter. The presenter asks for a verification code or logs
 * in, then reports back through the view's success or failure callbacks, and the view also gets
 * the IBaseView members.
 */
package com.meldavan.jisuqingliguanjia.login

import com.meldavan.jisuqingliguanjia.basic.entity.visitorLoginResp
import com.meldavan.jisuqingliguanjia.basic.widget.IBaseView
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.entity.VerifyCodeReq

interface LoginContract {
    interface View : IBaseView {
        fun sendVerifyCodeSuccess(resp:String)
        fun loginSuccess(resp:visitorLoginResp)
        fun loginFail(code:String,msg:String)
    }

    interface Presenter  {
        fun sendVerifyCode(req: VerifyCodeReq?)
        fun login(req: LoginReq?)
    }
}
