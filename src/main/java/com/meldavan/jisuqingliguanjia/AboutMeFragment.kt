/*
 * Builds the about page, whose policy line carries two tappable titles, the user agreement and the
 * privacy policy. Each title opens a bundled HTML page in WebviewActivity. The layout comes from
 * getContentViewId, and the styled text is built in onViewCreated, once the view hierarchy exists
 * and tv_policy can be found. The companion start asks a BaseActivity to open this fragment under
 * the title "关于我们".
 */
package com.meldavan.jisuqingliguanjia

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.base.BaseFragment
import com.meldavan.jisuqingliguanjia.basic.utils.SpannableStringUtils
import com.meldavan.jisuqingliguanjia.basic.webview.WebviewActivity
import com.meldavan.jisuqingliguanjia.view.MyLinkMovementMethod

class AboutMeFragment : BaseFragment() {
    override fun getContentViewId() = R.layout.fragment_aboutme

    override fun initView(contentView: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //SpannableStringUtils
        val builder: SpannableStringBuilder = SpannableStringUtils.getBuilder("《用户协议》")
            .setClickSpan(object : ClickableSpan() {
                // Replaces the default link look drawn by super with main_blue and no underline,
                // so the title reads as coloured text rather than an underlined link.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.main_blue)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    WebviewActivity.start(mBaseActivity, "file:///android_asset/network.html")
                }
            })
            .setForegroundColor(resources.getColor(R.color.main_blue))
            .append(" & ")
            .setForegroundColor(resources.getColor(R.color.main_black))
            .append("《隐私政策》")
            .setClickSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.main_blue)
                    ds.isUnderlineText = false
                    // Unlike the first span, this one also sets linkColor to the same blue.
                    ds.linkColor = resources.getColor(R.color.main_blue)
                }

                override fun onClick(widget: View) {
                    WebviewActivity.start(mBaseActivity, "file:///android_asset/privacy.html")
                }
            })
            .setForegroundColor(resources.getColor(R.color.main_blue)).create()
        requireView().findViewById<TextView>(R.id.tv_policy).text = builder
        // A TextView passes taps to ClickableSpan.onClick only when a link-handling movement
        // method is set; without it, both titles would show but do nothing when touched.
        requireView().findViewById<TextView>(R.id.tv_policy).movementMethod = MyLinkMovementMethod.getInstance()

    }

    companion object Factory {
        @JvmStatic
        fun start(baseActivity: BaseActivity) {
            baseActivity.jumpCommonActivityForResult(
                "关于我们",
                AboutMeFragment::class.java, Bundle(),
                0
            )
        }
    }
}
