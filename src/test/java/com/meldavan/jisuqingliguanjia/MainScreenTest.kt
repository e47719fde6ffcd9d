/*
 * Checks MainActivity's three tabs, the drawer toggle, the back-key exit question and survival of
 * pause/resume cycles. Each test builds a fresh activity after setUp has fixed the media players'
 * info and pointed the app at the backend. Tab state is compared as a triple of label, text colour
 * and the drawable resource the icon was loaded from, so a selection change shows in all three.
 * deviceServices lives in the companion so that other test classes can call it before building
 * MainActivity.
 */
package com.meldavan.jisuqingliguanjia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.tabs.TabLayout
import com.meldavan.jisuqingliguanjia.main.ExitDialog
import com.meldavan.jisuqingliguanjia.main.MainActivity
import com.meldavan.jisuqingliguanjia.utils.InitSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun setUp() {
        deviceServices()
        Backend.pointApp()
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun title(main: MainActivity) =
        main.findViewById<View>(R.id.layout_main).findViewById<TextView>(R.id.tv_title).text.toString()

    /** The tab's label, colour and the drawable its icon came from. */
    private fun look(tabs: TabLayout, i: Int): Triple<String, Int, Int> {
        // Each tab is read through its custom view. A tab without one fails here with a
        // NullPointerException instead of giving a wrong comparison.
        val view = tabs.getTabAt(i)!!.customView!!
        val label = view.findViewById<TextView>(R.id.tab_item_tv)
        val icon = view.findViewById<ImageView>(R.id.tab_item_igv)
        // createdFromResId is Robolectric's record of the resource a drawable was loaded from, so
        // the icon is identified without comparing pixels.
        return Triple(label.text.toString(), label.currentTextColor, shadowOf(icon.drawable).createdFromResId)
    }

    @Test
    fun threeTabsAndTheSelectedOneLightsUpAndNamesTheToolbar() {
        val main = main()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        val blue = ContextCompat.getColor(main, R.color.main_blue)
        val silver = ContextCompat.getColor(main, R.color.main_silvery)
        assertEquals(3, tabs.tabCount)
        assertEquals("除尘", title(main))
        assertEquals(Triple("除尘", blue, R.drawable.remove_dust_selection), look(tabs, 0))
        assertEquals(Triple("排水", silver, R.drawable.drainage_unchecked), look(tabs, 1))
        assertEquals(Triple("助眠", silver, R.drawable.sleep_unchecked), look(tabs, 2))

        // Clicking the tab's view selects it as a tap would. Idling then lets the selection
        // listener update the title, colours and icons.
        tabs.getTabAt(2)!!.view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("助眠", title(main))
        assertEquals(Triple("除尘", silver, R.drawable.remove_dust_unchecked), look(tabs, 0))
        assertEquals(Triple("助眠", blue, R.drawable.sleep_selection), look(tabs, 2))
    }

    @Test
    fun toolbarToggleOpensTheDrawer() {
        val main = main()
        val toolbar = main.findViewById<View>(R.id.layout_main).findViewById<Toolbar>(R.id.toolbar)
        // The drawer toggle has no id, so it is found as the toolbar's first ImageButton child.
        // first() throws if the toolbar has none.
        val toggle = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        toggle.performClick()
        // The slide moves on drawn frames, as a display draws them.
        val frame = Canvas(Bitmap.createBitmap(drawer.width, drawer.height, Bitmap.Config.ARGB_8888))
        // 60 frames of 16 ms advance roughly 960 ms of clock, with drawing after each step.
        // createBitmap needs the drawer to have a nonzero width and height after setup, or it
        // throws.
        repeat(60) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            main.window.decorView.draw(frame)
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun backAsksBeforeLeavingAndBackAgainClosesTheQuestion() {
        val main = main()
        fun back(): ExitDialog {
            // A back press is sent as a down event and then an up event, as a hardware key does.
            // single() fails if there is no ExitDialog fragment or more than one.
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            shadowOf(Looper.getMainLooper()).idle()
            return main.supportFragmentManager.fragments.filterIsInstance<ExitDialog>().single()
        }
        // Back inside the question only closes it; the activity must not be finishing afterwards.
        back().requireDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.isFinishing)
        // tv_exit finishes the activity; isFinishing is already true right after the click, with
        // no looper idling.
        back().requireDialog().findViewById<View>(R.id.tv_exit).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun analyticsSessionCallsLeaveTheScreenWorking() {
        // The SDK is initialised with the real App before launch, so the pause and resume calls go
        // through it. The tab count afterwards shows the screen is still intact.
        InitSdk.getInstance().init(RuntimeEnvironment.getApplication() as App)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.pause().resume().pause().resume()
        assertEquals(3, controller.get().findViewById<TabLayout>(R.id.tabs).tabCount)
    }

    companion object {
        /** The device's part: the players know their media (services bind for real: see the pom). */
        fun deviceServices() {
            // MediaInfo(180_000, 0) makes every data source report a 180000 ms duration and a 0 ms
            // preparation delay.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(180_000, 0) }
        }
    }
}
