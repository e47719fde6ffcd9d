/*
 * Builds a navigation panel: it inflates its own layout, shows a fixed five-entry menu in a
 * RecyclerView, and switches between a logged-in and a logged-out look. The adapter is created
 * lazily when init first reads it. That same step inflates the footer and assigns tv_in, so tv_in
 * is set by the end of construction. setLoginStatus toggles the logout and footer views and adds
 * or clears a header that shows the user name. Confirming the logout dialog runs the callback
 * stored through setlogoutCallback.
 */
package com.meldavan.jisuqingliguanjia.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldavan.jisuqingliguanjia.AboutMeFragment
import com.meldavan.jisuqingliguanjia.NavigationAdapter
import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.basic.webview.WebviewActivity
import com.meldavan.jisuqingliguanjia.support.SupportFragment
import com.meldavan.jisuqingliguanjia.view.LogoutDialog

class NavigationView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attributeSet, defStyleAttr) {

    var tv_logout: View? = null

    var tv_in :View ? = null

    var tv_username : TextView? = null

    /**
     * The order matters: list index 0 to 4 is matched by the position branches in the click
     * listener, so reordering these strings changes which screen each label opens.
     */
    val navigationList = listOf(
        "关于我们", "帮助与反馈", "用户协议", "隐私政策", "权限设置"
    )

    /**
     * While this is null, confirming the logout dialog only dismisses it.
     */
    private var logoutCallback: (() -> Unit)? = null

    // Declared before init so the delegate exists when init reads it
    val adapter: NavigationAdapter by lazy {
        NavigationAdapter().apply {
            setNewData(navigationList)

            // 尾部插入
            val footView: View = View.inflate(context, R.layout.footer_navigation, null)
            // The footer is inflated inside the lazy block, so tv_in stays null until the adapter
            // is first read, which happens in init.
            tv_in = footView.findViewById<View>(R.id.tv)
            addFooterView(footView)

            //条目点击
            setOnItemClickListener { _, _, position ->
                when(position){
                    0 -> {
                        // This cast smart-casts context so the following start call receives a
                        // BaseActivity; any other host context throws ClassCastException on click.
                        context as BaseActivity
                        AboutMeFragment.Factory.start(context)
                    }
                    1 -> {
                        context as BaseActivity
                        SupportFragment.Factory.start(context)
                    }
                    2 -> {
                        context as BaseActivity
                        WebviewActivity.Factory.start(context,"file:///android_asset/network.html")
                    }
                    3 -> {
                        context as BaseActivity
                        WebviewActivity.Factory.start(context,"file:///android_asset/privacy.html")
                    }
                    4 -> {
                        // For a package named a.b this yields "package:a.b", which tells the
                        // app-details settings screen which app to show.
                        val packageURI: Uri = Uri.parse("package:${context.packageName}")   //创建全路径包名的URi对象
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI)   //指定打开包名下的ApplicationDetailsSettings界面
                        context.startActivity(intent)     //跳转目标活动
                    }
                }
            }
        }
    }

    init {
        // Passing this as the root attaches the layout to this FrameLayout, so root refers to this
        // view itself.
        val root = View.inflate(context, R.layout.layout_navigation, this)
        val rv_navigation = root.findViewById<RecyclerView>(R.id.rv_navigation)
        rv_navigation.layoutManager = LinearLayoutManager(context)
        // Reading adapter here runs the lazy initializer, which sets the menu data, footer and
        // click handling.
        rv_navigation.adapter = adapter

        tv_logout = root.findViewById(R.id.tv_logout)
        tv_logout?.setOnClickListener {
            // If create returns null, the click does nothing; otherwise the left button dismisses
            // first and then runs the current logoutCallback.
            LogoutDialog.Factory.create(context,"是否需要退出当前app？")?.apply {
                setLeftCallback {
                    dismiss()
                    logoutCallback?.invoke()
                }
            }
        }
    }

    /**
     * On true, each call inflates a new header, keeps its name view in tv_username, and fills it
     * from UserInfoUtils. On false, the name is cleared and every header is removed.
     */
    fun setLoginStatus(isLogin: Boolean) {
        if (isLogin) {
            tv_logout?.visibility = View.VISIBLE
            tv_in?.visibility = View.INVISIBLE
            val headView: View = View.inflate(context, R.layout.header_navigation, null)
            tv_username = headView.findViewById<TextView>(R.id.tv_username)
            adapter.addHeaderView(headView)
            tv_username?.text = UserInfoUtils.getInstance().name
        } else {
            tv_logout?.visibility = View.INVISIBLE
            tv_in?.visibility = View.VISIBLE
            tv_username?.text = ""
            adapter.removeAllHeaderView()
        }

    }

    /**
     * Replaces any earlier callback; passing null turns logout confirmation into a plain dismiss.
     */
    fun setlogoutCallback(logoutCallback: (() -> Unit)?) {
        this.logoutCallback = logoutCallback
    }
}
