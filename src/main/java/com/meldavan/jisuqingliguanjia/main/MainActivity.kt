/*
 * Hosts the app's main screen: a three-page ViewPager with custom icon tabs, a toolbar whose title
 * follows the selected tab, and a drawer whose navigation view shows login state and offers
 * logout. It talks to the server only through MainPresenter. checkUpdate is sent while the tabs
 * are built and may come back through checkUpdateSuccess to show an update prompt. The drawer's
 * logout callback sends logout, whose success stops the three pages through RxBus events, clears
 * the stored user and opens the login screen. A LOGIN_SUCCESS bus event switches the drawer back
 * to the logged-in state.
 */
package com.meldavan.jisuqingliguanjia.main

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.umeng.analytics.MobclickAgent
import com.xuexiang.xupdate.XUpdate
import com.meldavan.jisuqingliguanjia.LajiFragment
import com.meldavan.jisuqingliguanjia.PaiShuiFragment
import com.meldavan.jisuqingliguanjia.R
import com.meldavan.jisuqingliguanjia.ShuiMianFragment
import com.meldavan.jisuqingliguanjia.basic.base.BaseActivity
import com.meldavan.jisuqingliguanjia.basic.event.Events
import com.meldavan.jisuqingliguanjia.basic.event.RxBus
import com.meldavan.jisuqingliguanjia.basic.utils.AndroidUtil
import com.meldavan.jisuqingliguanjia.basic.utils.Contact
import com.meldavan.jisuqingliguanjia.basic.utils.DLog
import com.meldavan.jisuqingliguanjia.basic.utils.UserInfoUtils
import com.meldavan.jisuqingliguanjia.basic.utils.VersionUtil
import com.meldavan.jisuqingliguanjia.entity.LoginReq
import com.meldavan.jisuqingliguanjia.entity.UpdateReq
import com.meldavan.jisuqingliguanjia.entity.UpdateResp
import com.meldavan.jisuqingliguanjia.login.LoginActivity
import com.meldavan.jisuqingliguanjia.update.CustomUpdatePrompter
import com.meldavan.jisuqingliguanjia.utils.ClickUtils
import com.meldavan.jisuqingliguanjia.utils.TransferUtils
import com.meldavan.jisuqingliguanjia.view.NoScrollViewPager

import io.reactivex.functions.Consumer

class MainActivity : BaseActivity(), MainContract.View {


    private var firstTime: Long = 0
    /**
     * Lazy so that the view lookups run on first use in initToolbar, when the layout exists, and
     * not during construction, when the activity has no views yet.
     */
    val toggle by lazy {
        ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawer),
            findViewById<View>(R.id.layout_main).findViewById<Toolbar>(R.id.toolbar),
            R.string.app_name,  // "open drawer"
            R.string.app_name // "close drawer"
        )
    }

    /**
     * Tab labels by position. titles, mipmaps and mipmaphls are all indexed by tab position and
     * must keep the same length and order as the three fragments added in initVpTab.
     */
    private val titles = arrayOf("除尘", "排水", "助眠")
    /**
     * Index 0 is the selected-tab text color and index 1 the unselected one.
     */
    private val colors = intArrayOf(R.color.main_blue, R.color.main_silvery)
    /**
     * Unselected tab icons; mipmaphls below holds the selected ones at the same positions.
     */
    private val mipmaps = intArrayOf(
        R.drawable.remove_dust_unchecked, R.drawable.drainage_unchecked,
        R.drawable.sleep_unchecked
    )
    private val mipmaphls = intArrayOf(
        R.drawable.remove_dust_selection, R.drawable.drainage_selection,
        R.drawable.sleep_selection
    )
    /**
     * Filled by initVpTab and read by MyFragmentPagerAdapter, so its order decides the page order.
     */
    private val fragmentList = ArrayList<Fragment>()

    /**
     * Created with the activity itself as the view, so presenter results come back through
     * checkUpdateSuccess and logoutSuccess.
     */
    private val presenter = MainPresenter(this)

    companion object Factory {
        @JvmStatic
        fun start(baseActivity: BaseActivity) {
            baseActivity.startActivity(Intent(baseActivity, MainActivity::class.java))
        }
    }


    /**
     * The presenter calls this only after CheckVersionUtils.needUpdate has passed. The prompt is
     * shown if the update is forced or ClickUtils.isNeedUpdate returns true; otherwise nothing
     * happens.
     */
    override fun checkUpdateSuccess(resp: UpdateResp.VersionInfoVoBean) {
        if (resp.forceUp || ClickUtils.isNeedUpdate(this))
            XUpdate.newBuild(this)
                .updatePrompter(CustomUpdatePrompter(this))
                .build()
                .update(TransferUtils.parseJson(resp))
    }

    /**
     * Stops the three pages through their bus events, then shows the drawer as logged out, closes
     * it, clears the stored user data and opens the login screen.
     */
    override fun logoutSuccess(resp: Any) {
        RxBus.getInstance().send(Events.STOP_LAJI, true)
        RxBus.getInstance().send(Events.STOP_PaiShui, true)
        RxBus.getInstance().send(Events.STOP_SHUIMian, true)
        findViewById<NavigationView>(R.id.frame_navigation)
            .setLoginStatus(false)
        findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        UserInfoUtils.getInstance().clearData()
        LoginActivity.start(this@MainActivity)
    }

    /**
     * initVpTab also sends the update check and wires the drawer's logout; initToolbar then sets
     * the first title and the drawer toggle.
     */
    override fun initView(contentView: View?) {
        initVpTab()
        initToolbar()
        initNavigation()
    }

    override fun initRxBus() {
        super.initRxBus()
        // Registered through addDisposable. Each LOGIN_SUCCESS event switches the drawer's
        // navigation view to logged-in, whatever value the event carries.
        addDisposable(
            RxBus.with(Events.LOGIN_SUCCESS)
                .onNext(Consumer {
                    findViewById<NavigationView>(R.id.frame_navigation)
                        .setLoginStatus(true)
                })
                .start()
        )
    }

    // （Tablayout+(Fragment+ViewPager)）
    private fun initVpTab() {
        // The update request goes out before the pages are set up, and its answer arrives later
        // through checkUpdateSuccess.
        checkUpdate()
        fragmentList.add(LajiFragment())
        fragmentList.add(PaiShuiFragment())
        fragmentList.add(ShuiMianFragment())
        val adapter = MyFragmentPagerAdapter(supportFragmentManager)

        val vp = findViewById<NoScrollViewPager>(R.id.vp)
        val tabs = findViewById<TabLayout>(R.id.tabs)
        vp.adapter = adapter
        // Keeps all three pages alive off screen, so switching tabs does not destroy their views.
        vp.offscreenPageLimit = fragmentList.size
        // setupWithViewPager creates one tab per adapter page, and the loop below replaces each
        // tab's content with a custom icon-and-text view.
        tabs.setupWithViewPager(vp)
        tabs.setTabsFromPagerAdapter(adapter)
        tabs.tabMode = TabLayout.MODE_FIXED
        tabs.tabGravity = TabLayout.GRAVITY_FILL
        for (i in 0 until tabs.tabCount) {
            val tab = tabs.getTabAt(i)
            tab?.let {
                tab.customView =
                    getTabView(i)
                // Tab 0 is colored here by hand because the listener is only added after this loop
                // and so never sees its selection.
                if (i == 0)
                    setTextColor(tab.customView, 0, true)
            }

        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                setTextColor(tab.customView, tab.position, true)
                // The toolbar title follows the selected tab; for example, position 1 shows
                // titles[1].
                findViewById<View>(R.id.layout_main).findViewById<TextView>(R.id.tv_title).text =
                    titles[tab.position]
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setTextColor(tab.customView, tab.position, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Opens the pager on the first page.
        tabs.getTabAt(0)?.select()

        // On logout from the drawer, a LoginReq is filled with the same device fields as the
        // update request plus the stored account id and sent to the presenter. The screen changes
        // only when logoutSuccess runs.
        findViewById<NavigationView>(R.id.frame_navigation).setlogoutCallback {
            val req:LoginReq = LoginReq().apply {
                this.appName = Contact.appname
                this.brand = Build.BRAND
                this.channel = Contact.APPSTORE
                this.deviceModel = Build.DEVICE
                this.deviceType = Contact.ANDROID
                this.uuid = AndroidUtil.getMacAddress(this@MainActivity)
                this.version = VersionUtil.getVersionName(this@MainActivity)
                this.accountId = UserInfoUtils.getInstance().getACCOUNTID()
            }
            presenter.logout(req)
        }
        // The drawer starts logged-in exactly when the stored account id is non-empty; a null or
        // empty id shows it logged out.
        findViewById<NavigationView>(R.id.frame_navigation).setLoginStatus(!TextUtils.isEmpty(UserInfoUtils.getInstance().getACCOUNTID()))
    }

    /**
     * Builds the request from app constants, the device brand and model, and the installed version
     * name, which the presenter later compares with the server's version.
     */
    private fun checkUpdate() {
        var req:UpdateReq = UpdateReq().apply {
            this.appName = Contact.appname
            this.brand = Build.BRAND
            this.channel = Contact.APPSTORE
            this.deviceModel = Build.DEVICE
            this.deviceType = Contact.ANDROID
            this.uuid = AndroidUtil.getMacAddress(this@MainActivity)
            this.version = VersionUtil.getVersionName(this@MainActivity)
        }
        presenter.checkUpdate(req)
    }

    /**
     * A null view is ignored. Otherwise a selected tab gets colors[0] and its mipmaphls icon, and
     * an unselected one gets colors[1] and its mipmaps icon, both picked by position.
     */
    private fun setTextColor(view: View?, position: Int, select: Boolean) {
        if (view != null) {
            val mTextView =
                view.findViewById<TextView>(R.id.tab_item_tv)
            val mImageView =
                view.findViewById<ImageView>(R.id.tab_item_igv)
            mTextView.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (select) colors[0] else colors[1]
                )
            )
            mImageView.setImageResource(if (select) mipmaphls[position] else mipmaps[position])

        }
    }

    /**
     * Builds the view for tab curPos, inflated without a parent and starting in the unselected
     * look. curPos must fall within the three per-tab arrays.
     */
    private fun getTabView(curPos: Int): View {
        val view =
            LayoutInflater.from(this).inflate(R.layout.layout_fragmhome_tab, null)
        val mImageView =
            view.findViewById<ImageView>(R.id.tab_item_igv)
        val mTextView =
            view.findViewById<TextView>(R.id.tab_item_tv)
        mTextView.text = titles[curPos]
        mImageView.setImageResource(mipmaps[curPos])
        setTextColor(view, curPos, false)
        return view
    }

    /**
     * Inner so it can read the activity's fragmentList; pages and their count come straight from
     * that list.
     */
    inner class MyFragmentPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList.get(position)
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        /**
         * Tab text is set on the custom views from titles, not from page titles.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return super.getPageTitle(position)
        }
    }

    /**
     * color is passed to setBackgroundColor, so it must be a color value and not a resource id.
     */
    private fun setToolbarColor(color: Int) {
        findViewById<View>(R.id.layout_main).findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
            color
        )
    }

    private fun initToolbar() {
        (findViewById<View>(R.id.layout_main).findViewById<TextView>(R.id.tv_title)).text =
            titles[0]
        // syncState matches the toggle icon to the drawer's current state, and registering the
        // toggle as a drawer listener keeps the icon in step with later opens and closes.
        toggle.syncState()
        findViewById<DrawerLayout>(R.id.drawer).addDrawerListener(toggle)
    }

    private fun initNavigation() {

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    override fun onResume() {
        super.onResume()
        // Umeng analytics session calls are paired: onResume here and onPause below.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        DLog.i("Main--onDestroy")
    }

    /**
     * Back is consumed by returning true, so the activity does not close on its own. Instead an
     * exit dialog is created whose left action finishes the activity and whose right action does
     * nothing; if create returns null, nothing more happens. Other keys get the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> run {
                val exitDialog =
                    ExitDialog.Factory.create(this)
                exitDialog?.setLeftCallback { finish() }
                exitDialog?.setRightCallback { }
            }
            else -> return super.onKeyUp(keyCode, event)
        }
        return true
    }

}
