/*
 * Declares Retrofit POST endpoints for feedback, visitor and phone login, verification codes,
 * logout, account cancellation and update checks. Each method sends its request object as the body
 * and returns a Flowable of BaseResp wrapping that endpoint's payload type.
 */
package com.meldavan.jisuqingliguanjia.network

import com.meldavan.jisuqingliguanjia.basic.entity.CancelAccountResp
import com.meldavan.jisuqingliguanjia.basic.entity.visitorLoginResp
import com.meldavan.jisuqingliguanjia.basic.network.BaseResp
import com.meldavan.jisuqingliguanjia.entity.FeedBackReq
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.entity.UpdateReq
import com.meldavan.jisuqingliguanjia.entity.UpdateResp
import com.meldavan.jisuqingliguanjia.entity.VerifyCodeReq
import com.meldavan.jisuqingliguanjia.entity.visitorLoginReq
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * With Retrofit's RxJava adapter, the request runs only when the Flowable is subscribed. Paths
 * starting with "/" resolve against the base URL's host root. logout and cancelAccount reuse
 * LoginReq as their body, and login shares visitorLoginResp with visitorLogin.
 */
interface ApiService {
    // 新增反馈 (Post)
    @POST("/standard/common/addFeedback")
    fun addFeedback(@Body req: FeedBackReq): Flowable<BaseResp<Boolean>>

    // 游客登录 (Post)
    @POST("/standard/account/visitorLogin")
    fun visitorLogin(@Body req: visitorLoginReq): Flowable<BaseResp<visitorLoginResp>>

    // 发送验证码 (Post)
    @POST("/standard/account/sendVerifyCode")
    fun sendVerifyCode(@Body req: VerifyCodeReq): Flowable<BaseResp<String>>

    // 手机号登录 (Post)
    @POST("/standard/account/login")
    fun login(@Body req: LoginReq): Flowable<BaseResp<visitorLoginResp>>

    // 注销 (Post)
    @POST("/standard/account/logout")
    fun logout(@Body req: LoginReq): Flowable<BaseResp<Any>>

    // 账号注销 (Post)
    @POST("/standard/account/cancelAccount")
    fun cancelAccount(@Body req: LoginReq): Flowable<BaseResp<CancelAccountResp>>

    // 版本更新基础信息 (Post)
    @POST("/standard/common/base")
    fun checkUpdate(@Body req: UpdateReq): Flowable<BaseResp<UpdateResp>>
}
