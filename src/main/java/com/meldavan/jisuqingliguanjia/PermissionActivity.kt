/*
 * Keeps the app behind the user agreement and privacy policy on launch. initView reads the isAgree
 * flag from the LoginActivity preferences. If the flag is already set, it forwards to MainActivity
 * and closes. Otherwise it builds a tappable consent sentence whose two links open HTML pages
 * bundled in the app's assets. Agreeing initializes the SDK, stores true and moves on. Declining
 * goes through an exit dialog whose left callback stores false and closes.
 */
package com.meldavan.jisuqingliguanjia

import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.base.BaseApplication
import com.meldavan.jisuqingliguanjia.basic.base.IsSplashActivity
import com.meldavan.jisuqingliguanjia.basic.utils.SharedPreferencesHelper
import com.meldavan.jisuqingliguanjia.basic.utils.SpannableStringUtils
import com.meldavan.jisuqingliguanjia.basic.webview.WebviewActivity
import com.meldavan.jisuqingliguanjia.main.ExitDialog
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.utils.InitSdk
import kotlinx.android.synthetic.main.activity_permission.*

class PermissionActivity : BaseActivity(), View.OnClickListener,IsSplashActivity {

    override fun getContentViewId(): Int = R.layout.activity_permission

    override fun initView(contentView: View) {
        // Defaults to false when the key is absent, so a fresh install shows the consent screen.
        // The cast to Boolean assumes the stored value is a Boolean.
        val mIsAgree = sp.get("isAgree",false) as Boolean
        if (mIsAgree) {
            /*是否同意协议*/
            MainActivity.start(this)
            // The early return skips building the consent text for an activity that is already
            // finishing.
            finish()
            return
        }
        // Builds the consent sentence, turning the two bracketed titles into click spans that open
        // local asset pages.
        val builder = SpannableStringUtils.getBuilder(" 您好，在您使用本应用前，请您认真阅读并了解")
            .append("《用户协议》")
            .setClickSpan(object : ClickableSpan() {
                // Replaces the default link look with main blue and no underline. The second span
                // repeats the same styling.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.main_blue)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    WebviewActivity.start(this@PermissionActivity, "file:///android_asset/network.html")
                }
            })
            .setForegroundColor(resources.getColor(R.color.main_blue)).append(" 和 ")
            .setForegroundColor(resources.getColor(R.color.main_blue)).append("《隐私政策》")
            .setClickSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.main_blue)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    WebviewActivity.start(this@PermissionActivity, "file:///android_asset/privacy.html")
                }
            })
            .setForegroundColor(resources.getColor(R.color.main_blue))
            .create()
        tv_text.text = builder
        tv_text.movementMethod =
            LinkMovementMethod.getInstance() //必须设置 LinkMovementMethod，否则文字无法点击。

        // Both buttons report to this activity's onClick, which tells them apart by reference.
        listOf<TextView>(tv_agree,tv_disagree).forEach {
            it.setOnClickListener(this)
        }
        // Hides the shared toolbar on this screen.
        setToolbarVisibility(false)
    }

    override fun onClick(v: View?) {
        when (v) {
            tv_agree -> {
                // SDK initialization runs here only after the user agrees, and before the flag is
                // saved. The cast throws if the application object is not an App.
                InitSdk.getInstance().init(BaseApplication.getApplication() as App)
                sp.put("isAgree",true)
                MainActivity.start(this)
                finish()
            }
            tv_disagree -> {
                // create may return null, in which case no callbacks are attached.
                ExitDialog.Factory.create(this)?.also {
                    it.setLeftCallback {
                        sp.put("isAgree",false)
                        finish()
                    }
                    // No action is attached to the right button here.
                    it.setRightCallback {
                    }
                }
            }

        }
    }
    // Preferences file named LoginActivity. It is built lazily on first access in initView, when
    // the activity context is ready.
    val sp: SharedPreferencesHelper by lazy {
        SharedPreferencesHelper(this, "LoginActivity")
    }

    companion object Factory {
        @JvmStatic
        fun start(baseActivity: BaseActivity) {
            // Plain launch with no extras or flags. The calling activity is left open.
            baseActivity.startActivity(Intent(baseActivity, PermissionActivity::class.java))
        }
    }
}
