/*
 * Runs a phone-number and SMS-code login screen and sends its network work to LoginPresenter,
 * which answers through the LoginContract.View callbacks. Typing in et1 makes the code link active
 * once the number passes PhoneUtils. Each edit in either field rechecks the login button. Tapping
 * the code link calls sendVerifyCode, and its success callback starts a 60-second countdown kept
 * in timerUtils. Login only goes ahead while isCheck is true. loginSuccess stores the user, posts
 * LOGIN_SUCCESS on RxBus and closes the screen.
 */
package com.meldavan.jisuqingliguanjia.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.base.IsSplashActivity
import com.meldavan.jisuqingliguanjia.basic.entity.visitorLoginResp
import com.meldavan.jisuqingliguanjia.basic.event.Events
import com.meldavan.jisuqingliguanjia.basic.event.RxBus
import com.meldavan.jisuqingliguanjia.basic.extension.setInVisible
import com.meldavan.jisuqingliguanjia.basic.utils.AndroidUtil
import com.meldavan.jisuqingliguanjia.basic.utils.Contact
import com.meldavan.jisuqingliguanjia.basic.utils.CountDownTimerUtils
import com.meldavan.jisuqingliguanjia.basic.utils.FastClickUtils
import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper
import com.meldavan.jisuqingliguanjia.basic.utils.SpannableStringUtils
import com.meldavan.jisuqingliguanjia.basic.utils.ToastUtil
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.basic.utils.VersionUtil
import com.meldavan.jisuqingliguanjia.basic.webview.WebviewActivity
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.entity.VerifyCodeReq
import com.meldavan.jisuqingliguanjia.view.MyLinkMovementMethod
import com.meldavan.jisuqingliguanjia.view.PhoneNumberTextWatcher
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() , View.OnClickListener , LoginContract.View , IsSplashActivity{
    // Agreement checkbox state; starts false, so the user must tick it before onClick will send a
    // login request.
    var isCheck : Boolean = false
    // Set in initView and dereferenced with !! in onClick, so initView must run before any
    // checkbox tap.
    var ivLoginCheck:ImageView? = null
    // Preference file named after the class's simple name; lazy, so it is only created on first
    // access, once the Activity context exists.
    val sp: SharedPreferencesHelper by lazy {
        SharedPreferencesHelper(this, LoginActivity::class.java.simpleName)
    }
    // Built with this Activity as its view, so presenter results come back through loginSuccess,
    // loginFail and sendVerifyCodeSuccess.
    private var presenter : LoginPresenter =  LoginPresenter(this)

    // Non-null only while a countdown runs; the finish delegate sets it back to null, and the
    // phone watcher reads that to decide whether the code link may be clicked.
    var timerUtils: CountDownTimerUtils? = null

    // The two isClickable = false lines at the end must stay after setOnClickListener, because
    // registering a listener makes a view clickable again.
    override fun initView(contentView: View?) {
        setToolbarVisibility(false)

        //用户协议
        tv_policy.text = SpannableStringUtils.getBuilder("《用户协议》").setClickSpan(object  : ClickableSpan(){
            // Runs after super so the blue colour and no-underline style replace the default link
            // look.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.main_blue)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                // Opens a page bundled in the app's assets rather than a remote URL.
                WebviewActivity.start(this@LoginActivity,"file:///android_asset/network.html")

            }

        }).setForegroundColor(resources.getColor(R.color.main_blue)).append(" & ").setForegroundColor(resources.getColor(R.color.main_black))
                .append("《隐私政策》").setClickSpan(object  : ClickableSpan(){
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.main_blue)
                        ds.isUnderlineText = false
                        ds.linkColor = resources.getColor(R.color.main_blue)
                    }

                    override fun onClick(widget: View) {
                        WebviewActivity.start(this@LoginActivity,"file:///android_asset/privacy.html")

                    }

                }).setForegroundColor(resources.getColor(R.color.main_blue)).create()
        // Without a link movement method, ClickableSpan taps are never delivered and both policy
        // links stay inert.
        tv_policy.movementMethod = MyLinkMovementMethod.getInstance()

        // Kept so the checkbox handler can swap its drawable.
        ivLoginCheck = iv_login_check

        //点击事件
        listOf<View>(iv_clear,tv_getcode,btn_login,iv_close,iv_login_check)
                .forEach { item -> item.setOnClickListener(this) }

        //文本监听
        et1.addTextChangedListener(object : PhoneNumberTextWatcher(et1){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                setInVisible(android.text.TextUtils.isEmpty(et1.text),iv_clear)
                // Spaces are stripped before checking, so formatted input like "138 0013 8000" is
                // validated as "13800138000".
                if (!android.text.TextUtils.isEmpty(et1.text.toString().replace(" ", "")) && com.meldavan.jisuqingliguanjia.basic.utils.PhoneUtils.isPhoneNumber(et1.text.toString().replace(" ", ""))
                ) {
                    //验证码  点击
                    tv_getcode.setTextColor(resources.getColor(R.color.main_black))
                    // Stays blocked while the countdown runs; finishing it unblocks the button.
                    tv_getcode.isClickable = timerUtils == null
                    //按钮变色
                    btnloginStatus()
                }else{
                    //验证码  不可点击
                    tv_getcode.setTextColor(resources.getColor(R.color.login_getcode_unable))
                    // An invalid number blocks code requests even during a countdown; once the
                    // number is valid again, the branch above re-derives clickability from
                    // timerUtils.
                    tv_getcode.isClickable=false
                    //按钮变色
                    btnloginStatus()
                }
            }
        })
        //验证码输入框
        et2.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The code field only affects the login button; its content is never checked beyond
            // being non-empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //按钮变色
                btnloginStatus()
            }

        })

        //默认验证码按钮不可获取
        tv_getcode.isClickable=false
        //默认登录不可点击
        btn_login.isClickable =false
    }

    //登录按钮状态
    private fun btnloginStatus() {
        // Enabled only when the stripped number is non-empty and accepted by PhoneUtils, and the
        // code has at least one character. The agreement checkbox is deliberately not part of this
        // check.
        if (!android.text.TextUtils.isEmpty(et1.text.toString().replace(" ", "")) && !android.text.TextUtils.isEmpty(et2.text.toString())
                && com.meldavan.jisuqingliguanjia.basic.utils.PhoneUtils.isPhoneNumber(et1.text.toString().replace(" ", ""))
        ) {
            //按钮变色
            btn_login.setBackgroundColorNormal(resources.getColor(R.color.main_blue))
            // isClickable is what blocks taps, so the colour and the clickable flag must change
            // together.
            btn_login.isClickable = true
        }else{
            btn_login.setBackgroundColorNormal(resources.getColor(R.color.login_btn_unable))
            btn_login.isClickable = false
        }
    }

    override fun getContentViewId(): Int {
            return R.layout.activity_login

    }

    override fun onClick(v: View?) {
        if (v == iv_clear){
            //清除按钮
            et1.setText("")
        }else if (v == tv_getcode){
            //点击获取验证码
            if (!FastClickUtils.getInstance().isFastClick()){
                // The number is not revalidated here; it relies on tv_getcode only being clickable
                // while et1 holds a valid number.
                val req = VerifyCodeReq()
                req.appName = Contact.appname
                req.mobile = et1.text.toString().replace(" ", "")
                presenter.sendVerifyCode(req)
            }
        }else if (v == btn_login){
            // Agreement is checked at tap time, so the button can look enabled while unticked; the
            // toast then explains why nothing happened.
            if (isCheck){
                val req = LoginReq()
                req.appName = Contact.appname
                req.brand = Build.BRAND
                req.channel=Contact.APPSTORE
                // Build.DEVICE is the device's industrial design name, not the marketing model.
                req.deviceModel = Build.DEVICE
                req.deviceType = Contact.ANDROID
                req.uuid = AndroidUtil.getMacAddress(this@LoginActivity)
                req.version = VersionUtil.getVersionName(this@LoginActivity)
                req.mobile = et1.text.toString().replace(" ", "")
                req.verifyCode = et2.text.toString()
                presenter.login(req)
            }else{
                Toast.makeText(this@LoginActivity,"请先勾选隐私协议与用户协议",Toast.LENGTH_SHORT).show()
            }


        }else if (v == iv_close){
            //关闭页面
            finish()
        }else if (v == iv_login_check){
            //选择框
            if (isCheck){
                isCheck = false
                // The !! depends on initView having assigned the view.
                ivLoginCheck!!.setImageResource(R.drawable.ic_login_check_false)
            }
            else{
                isCheck = true
                ivLoginCheck!!.setImageResource(R.drawable.ic_login_check)
            }
        }
    }

    override fun loginFail(code: String, msg: String) {
        // Only the message is shown; the error code is ignored.
        ToastUtil.showSingletonText( msg, 3000, 0)

    }

    // User info is saved before the event is sent, so any listener that reads UserInfoUtils on
    // LOGIN_SUCCESS finds the new data.
    override fun loginSuccess(resp: visitorLoginResp) {
        //保存用户信息
        UserInfoUtils.getInstance().saveUserInfo(resp)
        //发送消息
        RxBus.getInstance().send(Events.LOGIN_SUCCESS,true)

        finish()
    }

    override fun sendVerifyCodeSuccess(resp:String) {

        
        // Shows the full wait straight away, before the timer delivers its first tick.
        tv_getcode.text = "60s后重试"
        tv_getcode.isClickable=false
        // Cancels any earlier countdown so two timers never write to the same label.
        if (timerUtils != null) {
            timerUtils?.cancel()
        }
        timerUtils = CountDownTimerUtils.getCountDownTimer()
        // 60 × 1000 = 60000 ms with 1000 ms ticks; a tick at 45500 ms left shows "45s后重试". On
        // finish the link becomes clickable whatever et1 holds, and timerUtils is cleared.
        timerUtils!!
                .setMillisInFuture((60 * 1000).toLong())
                .setCountDownInterval(1000)
                .setTickDelegate { millisUntilFinished -> tv_getcode.text = (millisUntilFinished / 1000).toInt().toString() + "s后重试" }
                .setFinishDelegate { tv_getcode.text = "获取验证码"  ; tv_getcode.isClickable=true; timerUtils = null}
                .start()
    }

    override fun onDestroy() {
        // Stops the countdown so its delegates don't touch views after the Activity is gone.
        timerUtils?.cancel()
        super.onDestroy()
    }

    companion object Factory {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK lets callers start this screen from a non-Activity context, such as a
            // service or the application context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
