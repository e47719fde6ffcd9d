/*
 * Builds a WebView in code, puts it into the fl_common container of the shared layout, and loads
 * the URL that Factory.start passes under the "url" extra. The WebChromeClient hands each title it
 * receives to the toolbar. Back walks the WebView history before leaving. onDestroy detaches and
 * destroys the view and clears the field.
 */
package com.meldavan.jisuqingliguanjia.basic.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.meldavan.jisuqingliguanjia.basic.R
import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.base.IsSplashActivity

/**
 * Shows one web page, such as the bundled user agreement (file:///android_asset/network.html).
 * The toolbar shows the page title. It is an IsSplashActivity, so the agreements can be read
 * before login.
 */
class WebviewActivity : BaseActivity(), IsSplashActivity {

    /**
     * Null before initView attaches the view and again after onDestroy, so onBackPressed checks it
     * first.
     */
    private var webView: WebView? = null

    // 复用通用页面的容器，WebView 在代码中加入
    override fun getContentViewId(): Int = R.layout.activity_common

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(contentView: View) {
        setToolbarVisibility(true)
        toolbar.setNavigationIcon(R.drawable.return1)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        // Links open inside this page instead of an outside browser.
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
                // A null title sets an empty toolbar title, so the previous page's title does not
                // stay.
                setToolbarTitle(title ?: "")
            }
        }
        contentView.findViewById<ViewGroup>(R.id.fl_common).addView(
            web,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        webView = web

        val url = intent.getStringExtra(URL)
        // A missing or empty extra finishes the page, but the WebView is already attached, so
        // onDestroy still releases it.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        web.loadUrl(url)
    }

    /**
     * Back goes through the page history first.
     */
    override fun onBackPressed() {
        val web = webView
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The view is detached from fl_common before destroy() is called.
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }

    companion object Factory {
        private const val URL = "url"

        /**
         * 打开网页
         */
        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(URL, url)
            // A context that is not an Activity, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity; from an Activity the page joins that
            // Activity's task.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
