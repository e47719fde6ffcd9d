/*
 * Acts as the launch screen. It warns when there is no network, then reads the "isAgree" flag from
 * the preferences named "LoginActivity". If the flag is set, a two-second countdown opens
 * MainActivity and closes this screen. Otherwise PermissionActivity opens at once. The presenter's
 * results come back through visitorLoginSuccess and checkUpdateSuccess, but initView issues no
 * request itself.
 */
package com.meldavan.jisuqingliguanjia.splash

import android.content.Intent
import android.view.View
import com.meldavan.jisuqingliguanjia.PermissionActivity
import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.base.IsSplashActivity
import com.meldavan.jisuqingliguanjia.basic.entity.visitorLoginResp
import com.meldavan.jisuqingliguanjia.basic.extension.toast
import com.meldavan.jisuqingliguanjia.basic.utils.CountDownTimerUtils
import com.meldavan.jisuqingliguanjia.basic.utils.NetworkUtils
import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.entity.UpdateResp
import com.meldavan.jisuqingliguanjia.main.MainActivity

class SplashActivity : BaseActivity(), View.OnClickListener, SplashContract.View,
    IsSplashActivity {
    override fun getContentViewId(): Int = R.layout.activity_splash
    override fun onClick(v: View?) {

    }

    /**
     * Lazy, so the helper is built on first use in initView, after the Activity can serve as its
     * context.
     */
    val sp by lazy { SharedPreferencesHelper(this, "LoginActivity") }

    private var presenter = SplashPresenter(this)

    private val timer = CountDownTimerUtils.getCountDownTimer()

    /**
     * Stores the whole login response through UserInfoUtils, then shows its token as a toast.
     */
    override fun visitorLoginSuccess(resp: visitorLoginResp) {
        UserInfoUtils.getInstance().saveUserInfo(resp)
        resp.token.toast()
    }

    override fun initView(contentView: View) {
        val network = NetworkUtils.netWorkCheck(this)
        // Only a warning: the flow below runs the same with or without a network.
        if (!network) {
            "请检查网络是否正常".toast()
        }
        // With the default false, a fresh install with no stored flag takes the PermissionActivity
        // branch.
        if (sp.get("isAgree", false)) {
            // Runs for 2 * 1000 = 2000 ms with 1000 ms ticks, so onFinish fires about two seconds
            // after launch.
            timer
                    .setMillisInFuture((2 * 1000).toLong())
                    .setCountDownInterval((1000).toLong())
                    .setTickDelegate(object : CountDownTimerUtils.TickDelegate {
                        override fun onTick(millisUntilFinished: Long) {}
                    })
                    .setFinishDelegate(object : CountDownTimerUtils.FinishDelegate {
                        override fun onFinish() {
                            MainActivity.start(this@SplashActivity)
                            // Finishing removes the splash from the back stack, so Back from
                            // MainActivity does not return here.
                            finish()
                        }
                    })
                    .start()
        } else {
            PermissionActivity.start(this)
            finish()
        }
    }

    override fun checkUpdateSuccess(resp: UpdateResp) {
    }

    override fun onDestroy() {
        // Cancelling before teardown stops a countdown that is still pending, so its finish
        // delegate cannot open MainActivity after this screen is gone.
        timer.cancel()
        super.onDestroy()
    }

    companion object Factory {
        /**
         * 启动界面
         */
        @JvmStatic
        fun start(baseActivity: BaseActivity) {
            baseActivity.startActivity(Intent(baseActivity, SplashActivity::class.java))
        }
    }
}
