/*
 * The application class runs its startup work in init. It records itself in instance and
 * initialises ConstantUtils. It starts the SDKs through InitSdk only after the user has agreed,
 * and it configures XUpdate for version checks on every start. goLogin clears the stored user data
 * before opening LoginActivity.
 */
package com.meldavan.jisuqingliguanjia

import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.utils.UpdateUtils
import com.meldavan.jisuqingliguanjia.basic.base.BaseApplication
import com.meldavan.jisuqingliguanjia.basic.extension.toast
import com.meldavan.jisuqingliguanjia.basic.utils.ConstantUtils
import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.login.LoginActivity
import com.meldavan.jisuqingliguanjia.update.OKHttpUpdateHttpService
import com.meldavan.jisuqingliguanjia.utils.InitSdk

class App : BaseApplication() {

    var instance: App? = null

    override fun goLogin() {
        UserInfoUtils.getInstance().clearData()
        LoginActivity.start(this)
    }

    override fun init(): Boolean {
        instance = this
        ConstantUtils.init(this)
        val sp: SharedPreferencesHelper by lazy { SharedPreferencesHelper(this, "LoginActivity") }
        // The consent flag is read from the "LoginActivity" preferences file and defaults to
        // false, so no SDK is initialised until isAgree has been stored as true.
        if (sp.get("isAgree", false)) {
            InitSdk.getInstance().init(this)
        }
        // Update checking is configured whether or not the user has agreed.
        update()
        return true
    }

    private fun update() {
        XUpdate.get()
            .debug(true)
            .isWifiOnly(false)            //检查版本更新不限于wifi
            .isGet(true)                  //默认设置使用get请求检查版本
            .isAutoMode(false)            //默认设置非自动模式，可根据具体使用配置
            .param("versionCode", UpdateUtils.getVersionCode(this))      //设置默认公共请求参数
            .param("appKey", packageName)
            .setOnUpdateFailureListener { e ->
                if (e.code != 2004) {
                    toast(e.toString())
                }
            }         //设置版本更新出错的监听
            .supportSilentInstall(true)    //设置是否支持静默安装
            .setIUpdateHttpService(OKHttpUpdateHttpService())  //实现网络请求功能
            .init(this)
    }
}
