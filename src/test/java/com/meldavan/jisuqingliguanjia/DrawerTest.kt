/*
 * Robolectric tests that open MainActivity with a logged-in user, tap entries in the navigation
 * drawer by their label, and check the Intent that each tap starts. The @Before step prepares
 * device services, logs in through the app and builds a fully set-up MainActivity. tapEntry finds
 * the labelled row, clicks it and returns the started Intent. openCommon checks that this Intent
 * targets CommonActivity and then builds that activity, so the tests can assert its title and
 * hosted fragment.
 */
package com.meldavan.jisuqingliguanjia

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldavan.jisuqingliguanjia.basic.base.CommonActivity
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.support.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    private lateinit var main: MainActivity

    /** Logged in, so the drawer list has the user's header above its entries. */
    @Before
    fun openMainLoggedIn() {
        MainScreenTest.deviceServices()
        loginThroughApp("13500003333")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Only rows currently laid out as children of the RecyclerView are searched. A row that is not
     * a TextView casts to null and never matches, and a missing label makes first throw
     * NoSuchElementException.
     */
    private fun tapEntry(label: String): Intent {
        val list = main.findViewById<RecyclerView>(R.id.rv_navigation)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { (it as? TextView)?.text == label }
            .performClick()
        // nextStartedActivity pops the oldest Intent not yet read, so each tap's result must be
        // consumed before the next tap. It is null if the click started nothing.
        return shadowOf(main).nextStartedActivity
    }

    private fun openCommon(intent: Intent): CommonActivity {
        // The !! throws when the tap started an implicit Intent with no component.
        assertEquals(CommonActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CommonActivity::class.java, intent).setup().get()
    }

    @Test
    fun aboutUsShowsTheAboutPageWithWorkingLinks() {
        val about = openCommon(tapEntry("关于我们"))
        assertTrue(about.supportFragmentManager.findFragmentByTag("关于我们") is AboutMeFragment)
        assertEquals("关于我们", about.findViewById<TextView>(R.id.tv_title).text.toString())
        val policy = about.findViewById<TextView>(R.id.tv_policy)
        ConsentTest.tapLink(policy, "《用户协议》")
        // Each link tap is read off the shadow straight away, so the second check does not see the
        // first link's Intent.
        assertEquals("file:///android_asset/network.html", ConsentTest.loadedPage(shadowOf(about).nextStartedActivity))
        ConsentTest.tapLink(policy, "《隐私政策》")
        assertEquals("file:///android_asset/privacy.html", ConsentTest.loadedPage(shadowOf(about).nextStartedActivity))
    }

    @Test
    fun helpAndFeedbackShowsTheSupportPage() {
        val help = openCommon(tapEntry("帮助与反馈"))
        val page = help.supportFragmentManager.findFragmentByTag("帮助与反馈")
        // setup() drives CommonActivity to resumed, so the hosted page must reach the resumed
        // state as well.
        assertTrue(page is SupportFragment && page.isResumed)
    }

    @Test
    fun agreementEntriesOpenTheAssetPages() {
        assertEquals("file:///android_asset/network.html", ConsentTest.loadedPage(tapEntry("用户协议")))
        assertEquals("file:///android_asset/privacy.html", ConsentTest.loadedPage(tapEntry("隐私政策")))
    }

    @Test
    fun permissionSettingsOpensThisAppsDetails() {
        val intent = tapEntry("权限设置")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        // The "package:" URI picks which app's details page the settings action opens.
        assertEquals(Uri.parse("package:" + main.packageName), intent.data)
    }
}
