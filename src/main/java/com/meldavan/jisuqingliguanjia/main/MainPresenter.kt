/*
 * Runs the main screen's two server calls through RxPresenter.execute with ApiService and reports
 * results to the view only on success. logout passes the server's response to logoutSuccess.
 * checkUpdate forwards version info only when it is present and CheckVersionUtils.needUpdate
 * returns true; any other answer is dropped. Calls go through mView?, so nothing is delivered when
 * there is no view.
 */
package com.meldavan.jisuqingliguanjia.main

import com.meldavan.jisuqingliguanjia.basic.presenter.RxPresenter
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.entity.UpdateReq
import com.meldavan.jisuqingliguanjia.entity.UpdateResp
import com.meldavan.jisuqingliguanjia.network.ApiService
import com.meldavan.jisuqingliguanjia.utils.CheckVersionUtils

class MainPresenter(view: MainContract.View): RxPresenter<MainContract.View>(view), MainContract.Presenter{
    override fun logout(req: LoginReq) {
        super.execute(
            super.getApiService(ApiService::class.java)
                .logout(req), object : RxPresenter.OnExecutedSuccess<Any>{
                override fun onSuccess(resp: Any?) {
                    // The response must not be null, because the !! throws before the view is
                    // reached.
                    mView?.logoutSuccess(resp!!)
                }
            },true
        )
    }

    override fun checkUpdate(req: UpdateReq) {
        super.execute(
            super.getApiService(ApiService::class.java)
                .checkUpdate(req), object : RxPresenter.OnExecutedSuccess<UpdateResp>{
                override fun onSuccess(resp: UpdateResp?) {
                    resp as UpdateResp
                    if (null != resp.versionInfoVo)
                        // req.version is the installed version name set in
                        // MainActivity.checkUpdate, compared here with the server's version.
                        if (CheckVersionUtils.needUpdate(req.version, resp.versionInfoVo.version)){
                            mView?.checkUpdateSuccess(resp.versionInfoVo)
                        }
                }

            },true
        )
    }

    private fun isNeedUpdate() {

    }
}
